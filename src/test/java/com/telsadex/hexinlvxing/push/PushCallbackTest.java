/*
 * Checks that PushCallback turns a push payload into a notification and what tapping that
 * notification opens. push first sends the rebind broadcast and idles the main looper so the
 * receiver can register. It then asserts the registration left entries in shared preferences and
 * passes the JSON to onNotifyData as UTF-8 bytes. It returns the intent saved in the first
 * notification's content intent, or null when nothing was posted.
 */
package com.telsadex.hexinlvxing.push;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.telsadex.hexinlvxing.base.DetailWebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A push message delivered to the app's callback becomes a notification that opens its page. */
@RunWith(RobolectricTestRunner.class)
public class PushCallbackTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Delivers a message to the callback the receiver registers with the push SDK. */
    private Intent push(int error, String json) {
        app.sendBroadcast(new Intent("com.aoe.action.WAKEUP_APP_REBIND"));
        ShadowLooper.idleMainLooper();
        // Registration is checked before delivery, so a failure there is reported as such rather
        // than as a missing notification.
        assertTrue("registered", app.getSharedPreferences("aoe_stand_in", Context.MODE_PRIVATE).getAll().size() > 0);
        new PushCallback(app).onNotifyData(error, json.getBytes(StandardCharsets.UTF_8));
        // An empty list means the message posted nothing; callers use the null to assert a failed
        // receive.
        if (notifications().isEmpty()) {
            return null;
        }
        Notification n = notifications().get(0);
        assertEquals("春城花开", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("昆明赏花季开始了", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertNotNull(n.contentIntent);
        // getSavedIntent gives the intent wrapped by the PendingIntent, which is what a tap on the
        // notification would start.
        return shadowOf(n.contentIntent).getSavedIntent();
    }

    @Test
    public void pageMessageOpensTheInAppPage() {
        // openStyle 0 with a relative url opens the page inside the app, with urlName as its name.
        Intent open = push(0, "{\"id\":\"5a0900000000000000000001\",\"type\":\"1\",\"openStyle\":\"0\",\"title\":\"春城花开\","
                + "\"content\":\"昆明赏花季开始了\",\"url\":\"/h5/banner/bn1.html\",\"urlName\":\"春城花开 昆明赏花季\"}");
        assertEquals(DetailWebViewActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("/h5/banner/bn1.html", open.getStringExtra("shareUrl"));
        assertEquals("春城花开 昆明赏花季", open.getStringExtra("name"));
        // The callback sets typeId to 5; that value is not in the payload, whose type is 1.
        assertEquals(5, open.getIntExtra("typeId", 0));
    }

    @Test
    public void browserMessageOpensTheUrlAndAFailedReceiveShowsNothing() {
        // Error code -1 with an empty payload posts no notification, so push returns null.
        assertEquals(null, push(-1, "{}"));
        // openStyle 1 hands the absolute url to ACTION_VIEW instead of the in-app page.
        Intent open = push(0, "{\"type\":\"1\",\"openStyle\":\"1\",\"title\":\"春城花开\",\"content\":\"昆明赏花季开始了\","
                + "\"url\":\"http://www.travel.example/h5/banner/bn1.html\"}");
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://www.travel.example/h5/banner/bn1.html", open.getDataString());
    }
}
