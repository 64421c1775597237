/*
 * Checks that the splash shows the image whose path is stored in encrypted preferences. It is
 * downloaded from the backend once and read back from the disk cache on a later start. A GIF path
 * must instead produce an animated drawable. Each start writes the path and then builds a fresh
 * WelcomeActivity. A start counts as finished when the ImageView holds a bitmap of the server's
 * picture size, and downloads are counted in the server's request log. Native graphics mode makes
 * decoded bitmaps report their real sizes.
 */
package com.telsadex.hexinlvxing.startup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.telsadex.hexinlvxing.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.concurrent.Callable;

import backend.BackendServer;
import backend.Store;
import elmero.util.cypher.CryptSharedPreferences;

import static elmero.uiframe.UiTestSupport.app;
import static elmero.uiframe.UiTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/** The splash screen shows the stored splash image, loaded through the app's IViewDrawableLoader. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SplashImageTest {

    @BeforeClass
    public static void startStandIn() {
        BackendServer.start();
    }

    @Before
    public void resetStandIn() {
        BackendServer.reset();
    }

    private static ImageView startWithSplash(String path) {
        // commit() writes the path before the activity is built, so the path is in place when the
        // activity starts.
        CryptSharedPreferences.getSharedPreferences(app(), "SPLASH_IMAGE", Context.MODE_PRIVATE).edit()
                .putString("splashImageUrl", path).commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        return (ImageView) welcome.findViewById(R.id.image);
    }

    /** The stand-in's pictures are 96x64 PNGs; the bundled welcome_bg is another size. */
    private static void waitForStandInPicture(final ImageView view) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Drawable d = view.getDrawable();
                // A recycled bitmap left by an earlier start must not count, so it is excluded
                // before the size is compared.
                return d instanceof BitmapDrawable && !((BitmapDrawable) d).getBitmap().isRecycled()
                        && ((BitmapDrawable) d).getBitmap().getWidth() == 96
                        && ((BitmapDrawable) d).getBitmap().getHeight() == 64;
            }
        });
    }

    private static int downloads(String path) {
        int n = 0;
        // Requests are appended by the server thread, so the log is read under the Store's lock.
        synchronized (BackendServer.state()) {
            for (Store.Received r : BackendServer.state().requests) {
                n += r.path.equals(path) ? 1 : 0;
            }
        }
        return n;
    }

    @Test
    public void storedSplashImageShowsAndComesBackFromTheDiskCache() throws Exception {
        ImageView splash = startWithSplash("/img/splash/stored-by-test.jpg");
        waitForStandInPicture(splash);
        // Exactly one request shows the first image came over the network.
        assertEquals(1, downloads("/img/splash/stored-by-test.jpg"));

        // a bitmap given up under memory pressure is read again from the disk cache, whose
        // copy starts with the disturb code
        Bitmap shown = ((BitmapDrawable) splash.getDrawable()).getBitmap();
        // Recycling the shown bitmap forces the next start to decode the image again instead of
        // reusing it.
        shown.recycle();
        ImageView again = startWithSplash("/img/splash/stored-by-test.jpg");
        waitForStandInPicture(again);
        // The count is still 1, so the second image was read from the disk cache and not
        // downloaded again.
        assertEquals(1, downloads("/img/splash/stored-by-test.jpg"));
    }

    @Test
    public void aGifSplashImageIsAnimated() throws Exception {
        final ImageView splash = startWithSplash("/img/splash/stored-by-test.gif");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return splash.getDrawable() instanceof AnimationDrawable;
            }
        });
        AnimationDrawable animation = (AnimationDrawable) splash.getDrawable();
        // The GIF decodes to two frames, and the first frame is 16 pixels wide.
        assertEquals(2, animation.getNumberOfFrames());
        assertEquals(16, ((BitmapDrawable) animation.getFrame(0)).getBitmap().getWidth());
    }
}
