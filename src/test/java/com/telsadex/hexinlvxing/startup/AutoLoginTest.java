/*
 * Checks the silent sign-in that runs when the app starts. In the first test the sign-in SDK
 * already remembers a user, so the splash sends that user's token to peopleApi/tokenValidate and
 * stores the profile the backend returns. In the second test the backend refuses the token, so
 * after one retry the SDK's remembered token is cleared and the user stays logged out. State
 * passes between the test and the app through the SDK's SharedPreferences file and the server's
 * Store. The helpers scan the Store's request log while holding its lock. Results arrive
 * asynchronously, so the tests poll instead of asserting right after start-up.
 */
package com.telsadex.hexinlvxing.startup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.cmcc.hysso.sdk.auth.AuthnHelper;
import com.cmcc.hysso.sdk.auth.TokenListener;
import com.telsadex.hexinlvxing.R;
import com.telsadex.hexinlvxing.cache.UserPreference;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;
import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The splash's silent sign-in and tokenValidate log a remembered user in. */
@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    /**
     * The same number keys the SDK's user entry, the backend's user map and the token prefix that
     * is checked later.
     */
    private static final String PHONE = "13800138000";

    @BeforeClass
    public static void server() {
        BackendServer.start();
    }

    @Before
    public void reset() {
        BackendServer.reset();
    }

    private Context context() {
        return RuntimeEnvironment.getApplication();
    }

    private SharedPreferences sso() {
        // The second test seeds sso.mobileno and sso.token here, then waits for sso.token to
        // disappear.
        return context().getSharedPreferences("cmcc_sso_stand_in", Context.MODE_PRIVATE);
    }

    /** Starts the app as the launcher does. */
    private void startApp() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(context().getPackageName());
        // Resolves the launcher activity from the manifest. The activity built is always
        // WelcomeActivity, with the intent's component set to the launcher's name.
        String launcher = context().getPackageManager().queryIntentActivities(main, 0).get(0).activityInfo.name;
        Robolectric.buildActivity(WelcomeActivity.class, main.setClassName(context(), launcher)).setup();
    }

    private static void waitFor(Callable<Boolean> done) throws Exception {
        // Up to 100 rounds of 10 ms looper time plus 50 ms of real sleep, about 5 s in all. The
        // last call re-checks, so success on the final round still passes.
        for (int i = 0; i < 100 && !done.call(); i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        assertTrue("timed out", done.call());
    }

    private int tokenValidations() {
        Store st = BackendServer.state();
        // The server appends to requests from its own threads, so the list is read only while
        // holding the Store's lock.
        synchronized (st) {
            int n = 0;
            for (Store.Received r : st.requests) {
                // Matching the suffix counts the call under any base path.
                n += r.path.endsWith("peopleApi/tokenValidate") ? 1 : 0;
            }
            return n;
        }
    }

    @Test
    public void rememberedUserIsLoggedInWithTheBackendsDataAtStart() throws Exception {
        // Registered and signed in once through the sign-in service.
        sso().edit().putString("user." + PHONE, "secret1").commit();
        final String[] token = new String[1];
        // One sign-in through the SDK makes it remember the phone and token. The token goes into a
        // one-element array because the anonymous listener can capture only final locals.
        new AuthnHelper(context()).getAccessTokenByCondition("id", "key", 2, PHONE, "secret1", new TokenListener() {
            @Override
            public void onGetTokenComplete(JSONObject result) {
                token[0] = result.optString("token");
            }
        });
        // Idling runs the posted callback; without it token[0] stays null and startsWith throws.
        ShadowLooper.idleMainLooper();
        assertTrue(token[0].startsWith("STUBTOKEN-" + PHONE));
        // The backend knows the user with a profile of its own.
        Store.User user = new Store.User();
        user.id = "5b0100000000000000000abc";
        user.mobileno = PHONE;
        user.nickname = "云游客";
        user.signature = "一路向南";
        user.score = 30;
        // The backend answers tokenValidate with this profile, so every stored field checked below
        // must have come from the server.
        BackendServer.state().users.put(PHONE, user);
        assertFalse(UserPreference.getIsLogin(context()));

        startApp();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserPreference.getIsLogin(context());
            }
        });
        assertEquals(user.id, UserPreference.getEncrpSettingString(context(), UserPreference.user_id));
        assertEquals(PHONE, UserPreference.getEncrpSettingString(context(), UserPreference.user_mobileno));
        assertEquals("云游客", UserPreference.getEncrpSettingString(context(), UserPreference.user_nickname));
        assertEquals("一路向南", UserPreference.getEncrpSettingString(context(), UserPreference.user_signature));
        // A score of 30 is stored as "30.0", so it passes through a floating-point value on the
        // way.
        assertEquals("30.0", UserPreference.getEncrpSettingString(context(), UserPreference.user_score));
        assertEquals(token[0], lastTokenSent());
        // loginState 1 shows the server recorded the login for this user.
        assertEquals(1, user.loginState);
        assertEquals(context().getString(R.string.login_auto_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tokenTheBackendRefusesLeavesTheUserLoggedOut() throws Exception {
        // The preferences are written directly without any SDK sign-in, so the backend has never
        // issued this token.
        sso().edit().putString("user." + PHONE, "secret1").putString("sso.mobileno", PHONE)
                .putString("sso.token", "FORGED-token").commit();

        startApp();
        // One retry with the same token, then the sign-in service is told to forget the user.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Done only when exactly two validations have been sent and the SDK entry has been
                // removed.
                return tokenValidations() == 2 && !sso().contains("sso.token");
            }
        });
        // Another 500 ms of looper time lets the toast and any late work run, so the count of 2
        // also shows no third attempt followed.
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertEquals("FORGED-token", lastTokenSent());
        assertEquals(2, tokenValidations());
        assertFalse(UserPreference.getIsLogin(context()));
        // With no user logged in, the encrypted user id reads back as the empty string.
        assertEquals("", UserPreference.getEncrpSettingString(context(), UserPreference.user_id));
        assertEquals(context().getString(R.string.login_autoLoginFailed), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the token of the last tokenValidate request, or null when none was sent.
     */
    private String lastTokenSent() {
        Store st = BackendServer.state();
        synchronized (st) {
            String token = null;
            for (Store.Received r : st.requests) {
                if (r.path.endsWith("peopleApi/tokenValidate")) {
                    token = r.params.get("token");
                }
            }
            return token;
        }
    }
}
