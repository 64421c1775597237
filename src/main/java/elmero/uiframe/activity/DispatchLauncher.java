package elmero.uiframe.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * A launcher that hands each link to the launcher its subclass finds registered for it
 * (PathBrowserLauncher, SchemeBrowserLauncher). A link with none opens nothing.
 */
public abstract class DispatchLauncher extends AbsLauncher {

    public DispatchLauncher(Context context) {
        super(context);
    }

    /** The launcher class registered for url, or null (the subclass logs the miss). */
    abstract Class<? extends AbsLauncher> findLauncherClass(String url);

    @Override
    public Intent getLaunchIntent(String title, String url, Bundle extras, boolean flag) {
        AbsLauncher launcher = resolve(url);
        return launcher != null ? launcher.getLaunchIntent(title, url, extras, flag) : null;
    }

    @Override
    public void launchMe(String title, String url, Bundle extras, boolean flag) {
        AbsLauncher launcher = resolve(url);
        if (launcher != null) {
            launcher.launchMe(title, url, extras, flag);
        }
    }

    private AbsLauncher resolve(String url) {
        Class<? extends AbsLauncher> launcherClass = findLauncherClass(url);
        return launcherClass != null ? create(launcherClass, mContext) : null;
    }
}
