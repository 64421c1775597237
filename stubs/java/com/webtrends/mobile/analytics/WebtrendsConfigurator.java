// Stand-in for the Webtrends mobile analytics SDK (com.webtrends.mobile.analytics), which no registry serves: configuration of the data collector, logged only.
package com.webtrends.mobile.analytics;

import android.content.Context;
import android.util.Log;

/**
 * Configures the data collector from the app. The stand-in only logs it.
 */
public class WebtrendsConfigurator {

    public static void ConfigureDC(Context context) {
        Log.d(WebtrendsDataCollector.TAG, "configured for " + context.getClass().getName());
    }
}
