/*
 * Reacts to the AOE rebind broadcast by creating a fresh AoiSDK and initialising it with a new
 * PushCallback; broadcasts with any other action are ignored.
 */
package com.telsadex.hexinlvxing.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cmcc.aoe.push.aoeSDK.AoiSDK;

public class AoiReceiver extends BroadcastReceiver 
{
	@Override
	public void onReceive(Context context, Intent intent) 
	{
		String act = intent.getAction();
		if(act.equals("com.aoe.action.WAKEUP_APP_REBIND")) 
		{
			 AoiSDK aoisdk = new AoiSDK();
	         // The application context is passed because PushCallback keeps it in a field after
	         // onReceive returns.
	         PushCallback cllback= new PushCallback(context.getApplicationContext());
			 aoisdk.init(context.getApplicationContext(), "YOUR_AOE_APP_ID", cllback);	
		} 
	}
}
