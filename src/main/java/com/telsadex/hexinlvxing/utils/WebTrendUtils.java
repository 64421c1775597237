/*
 * Sends click events to Webtrends analytics. Create must run first, because it configures the data
 * collector and stores the Context that Send later uses to read the user's mobile number.
 */
package com.telsadex.hexinlvxing.utils;

import android.content.Context;

import com.webtrends.mobile.analytics.IllegalWebtrendsParameterValueException;
import com.webtrends.mobile.analytics.WebtrendsConfigurator;
import com.webtrends.mobile.analytics.WebtrendsDataCollector;
import com.telsadex.hexinlvxing.cache.UserPreference;

import java.util.HashMap;
import java.util.Map;

public class WebTrendUtils {
    Context context;
    /**
     * Must be called before Send; until then context is null.
     */
    public void Create(Context newContext) {
    	WebtrendsConfigurator.ConfigureDC(newContext);
        context = newContext;
    }

    public void Send(String id, String key) {
        try {
            Map<String, String> customEventParams = new HashMap<String, String>();
        // Each event carries the stored mobile number, the id as WT.es and the key as WT.event.
        customEventParams.put("WT.mobile", UserPreference.getEncrpSettingString(context, UserPreference.user_mobileno));
        customEventParams.put("WT.es", id);
        
        customEventParams.put("WT.event", key);
           
        // The id is both the event name and WT.es, and the action is always "click".
        WebtrendsDataCollector.getInstance().onCustomEvent(
                        id,             // event name
                        "click",        // event action
                        customEventParams);
        } catch (IllegalWebtrendsParameterValueException iwpve){  
            // Only the Webtrends parameter exception is caught and logged through the collector's
            // log; other exceptions propagate to the caller.
            WebtrendsDataCollector.getLog().e(iwpve.getMessage());
        }
    }
}
