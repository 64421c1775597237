package elmero.loader;

import android.content.Context;

import elmero.loader.dataloader.DataLoader;

/**
 * Start-up of the elmero loader library: prepares the shared DataLoader. Called from
 * Application.attachBaseContext, where getApplicationContext() may still be null; the loader
 * keeps the given context in that case.
 */
public class SDKLib {
    public static void init(Context context) {
        DataLoader.getDefault(context);
    }
}
