/*
 * Application subclass whose onCreate adds nothing to the platform's default startup.
 */
package com.telsadex.exceptionclass;

import android.app.Application;

public class CrashApplication extends Application {  
     
	@Override
	public void onCreate() {
		super.onCreate();
	}
	
}
