package elmero.download;

import android.content.Context;

/**
 * Start-up of the elmero download library. Its only part in this app, IntentUtil, works on
 * intents alone, so there is nothing to prepare.
 */
public class SDKLib {
    public static void init(Context context) {
    }
}
