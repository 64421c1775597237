/*
 * Checks two behaviours of BitmapBaseParser through Probe, a subclass that records what
 * onBitmapLoad receives. Image bytes come from the local BackendServer. They are either read
 * directly by fetch and handed to doParse as a cached copy, or loaded through DataLoader, which
 * calls the probe back later and is awaited on a latch. One test feeds the same image plain,
 * wrapped by DisturbCodeOutputStream, and wrapped with one byte altered. The other compares a GIF,
 * a still image, and a still image placed behind a GIF header.
 */
package com.telsadex.hexinlvxing.imgtools;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpEntity;

import backend.BackendServer;
import elmero.imageloader.DisturbCodeOutputStream;
import elmero.loader.dataloader.DataLoader;
import elmero.util.StreamUtil;

import static elmero.uiframe.UiTestSupport.app;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The image parsers' two rules: a disturb code is skipped only when it matches, and a GIF is told from a still image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapBaseParserTest {
    /**
     * Base of every URL here: fetch reads from it, and parseCached uses it to build the URL handed
     * to doParse.
     */
    private static final String HOST = "http://www.travelguide.example";

    @BeforeClass
    public static void startStandIn() {
        // The server must be running before any test fetches or loads from HOST.
        BackendServer.start();
    }

    /** Keeps what the parser hands over. */
    private static class Probe extends BitmapBaseParser {
        /**
         * Counted down once in onBitmapLoad; load blocks on it because DataLoader delivers the
         * result asynchronously.
         */
        final CountDownLatch done = new CountDownLatch(1);
        Bitmap bitmap;
        Drawable drawable;
        String reason;

        Probe() {
            super(app());
        }

        /**
         * Saving is not under test, so only the load callback records anything.
         */
        @Override
        public void onBitmapSave(String aUrl, byte[] aBitmap, String aErrReason, boolean aIsFailedPacket) {
        }

        @Override
        public void onBitmapLoad(Bitmap aBitmap, Drawable aDrawable, String aErrReason, boolean aIsFailedPacket) {
            bitmap = aBitmap;
            drawable = aDrawable;
            reason = aErrReason;
            done.countDown();
        }
    }

    private static byte[] fetch(String path) throws Exception {
        InputStream in = new URL(HOST + path).openStream();
        try {
            return StreamUtil.getInputStreamBytes(in);
        } finally {
            in.close();
        }
    }

    private static byte[] withDisturbCode(byte[] image) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DisturbCodeOutputStream disturbed = new DisturbCodeOutputStream(out);
        disturbed.write(image, 0, image.length);
        // Closing before toByteArray makes sure everything written through the wrapper has reached
        // out.
        disturbed.close();
        return out.toByteArray();
    }

    /** Parses data as the loader's cached copy of an image. */
    private static Probe parseCached(byte[] data) {
        Probe probe = new Probe();
        // The URL only names the cached copy; the bytes come from the in-memory stream, so no
        // network is involved.
        probe.doParse(HOST + "/cached", null, new ByteArrayInputStream(data), null);
        return probe;
    }

    /** Loads an image of the stand-in through DataLoader, as the app's parsers are fed. */
    private static Probe load(String path) throws Exception {
        Probe probe = new Probe();
        DataLoader.getDefault(app()).loadUrl(HOST + path, (HttpEntity) null, null, probe);
        // Fails the test if no callback arrives within 10 seconds, rather than reading fields that
        // are still null.
        assertTrue(probe.done.await(10, TimeUnit.SECONDS));
        return probe;
    }

    @Test
    public void theDisturbCodeIsStrippedOnlyWhenItMatches() throws Exception {
        byte[] png = fetch("/img/view/vw1-logo.jpg");
        Probe disturbed = parseCached(withDisturbCode(png));
        assertNull(disturbed.reason);
        assertEquals(96, disturbed.bitmap.getWidth());

        Probe plain = parseCached(png);
        assertEquals(96, plain.bitmap.getWidth());

        byte[] otherCode = withDisturbCode(png);
        // Flips the lowest bit of the fourth byte of the wrapped stream; the test treats this as a
        // non-matching code and expects no bitmap and the reason "decode2 fail".
        otherCode[3] ^= 0x01;
        Probe other = parseCached(otherCode);
        assertNull(other.bitmap);
        assertEquals("decode2 fail", other.reason);

        // A wrapped GIF must still come out as an AnimationDrawable with both frames, so matching
        // codes are stripped for animated images as well.
        Probe gif = parseCached(withDisturbCode(fetch("/img/splash/festival.gif")));
        assertEquals(2, ((AnimationDrawable) gif.drawable).getNumberOfFrames());
    }

    @Test
    public void aGifIsToldFromAStillImage() throws Exception {
        Probe gif = load("/img/splash/festival.gif");
        assertTrue(gif.drawable instanceof AnimationDrawable);
        assertEquals(2, ((AnimationDrawable) gif.drawable).getNumberOfFrames());
        assertEquals(16, gif.bitmap.getWidth());

        Probe still = load("/img/view/vw1-logo.jpg");
        assertNull(still.drawable);
        assertEquals(96, still.bitmap.getWidth());

        // Six ASCII header bytes followed by the fetched image: the parser takes the GIF path, but
        // the rest is not a valid GIF, so neither a drawable nor a bitmap comes back.
        byte[] header = "GIF89a".getBytes("US-ASCII");
        byte[] png = fetch("/img/view/vw1-logo.jpg");
        byte[] fake = new byte[header.length + png.length];
        System.arraycopy(header, 0, fake, 0, header.length);
        System.arraycopy(png, 0, fake, header.length, png.length);
        Probe notAGif = parseCached(fake);
        assertNull(notAGif.drawable);
        assertNull(notAGif.bitmap);
    }
}
