package com.telsadex.hexinlvxing.host;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/**
 * Host setting: the VR player's native library (FullScene360Player, a renderer built for devices)
 * cannot be loaded here, so com.VelraNex.FullScene360.MainActivity is set up without
 * System.loadLibrary. The player classes, and the scene SDK that reads PhotoPlayerActivity.FS_ROOT,
 * can then be loaded; the player's native methods do nothing and return 0 or null (Robolectric's rule
 * for the native methods of a class it instruments).
 */
@Implements(className = "com.VelraNex.FullScene360.MainActivity", isInAndroidSdk = false)
public class NoNativePlayerLibrary extends ShadowActivity {
    @Implementation
    protected static void __staticInitializer__() {
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(NoNativePlayerLibrary.class.getClassLoader(),
                "com.VelraNex.FullScene360.MainActivity"), "LimitedDistanceMove", 10f);
    }
}
