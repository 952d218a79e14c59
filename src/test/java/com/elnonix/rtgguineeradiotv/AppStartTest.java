/*
 * Checks what MyApplication sets up at start: the "myRadio" notification channel that RadioService
 * posts on, the layout direction chosen from the locale and LocaleConfig, and the handler
 * OneSignal calls when a notification is opened. The tests change the static LocaleConfig switch
 * and the default Locale, and restore puts both back after each test.
 */
package com.elnonix.rtgguineeradiotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import com.elnonix.rtgguineeradiotv.activities.SplashActivity;
import com.elnonix.rtgguineeradiotv.utils.LocaleConfig;
import com.elnonix.rtgguineeradiotv.utils.MyApplication;
import com.onesignal.OneSignal;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Method;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    /**
     * Captured when the test instance is made, before any test changes the default.
     */
    final Locale locale = Locale.getDefault();

    @After
    public void restore() {
        LocaleConfig.enabled = false;
        Locale.setDefault(locale);
    }

    MyApplication app() {
        return (MyApplication) RuntimeEnvironment.getApplication();
    }

    @Test
    public void theApplicationStartsWithItsChannelAndLeftToRight() {
        assertNotNull(app().getSystemService(NotificationManager.class).getNotificationChannel("myRadio"));
        assertEquals(View.LAYOUT_DIRECTION_LTR, app().getResources().getConfiguration().getLayoutDirection());
    }

    @Test
    @Config(qualifiers = "ar")
    public void rightToLeftLocalesAreLaidOutRightToLeftOnlyWhenEnabled() {
        Locale.setDefault(new Locale("ar"));
        // onCreate is run again by hand so startup sees the Arabic locale and the current switch;
        // while the switch is off, the layout stays left to right.
        app().onCreate();
        assertEquals(View.LAYOUT_DIRECTION_LTR, app().getResources().getConfiguration().getLayoutDirection());
        LocaleConfig.enabled = true;
        app().onCreate();
        assertEquals(View.LAYOUT_DIRECTION_RTL, app().getResources().getConfiguration().getLayoutDirection());
    }

    /** Hands an opened notification to the registered handler the way OneSignal does. */
    Intent open(String additionalData) throws Exception {
        JSONObject custom = new JSONObject().put("i", "notification-1").put("a", new JSONObject(additionalData));
        JSONArray payload = new JSONArray().put(new JSONObject().put("alert", "News").put("custom", custom.toString()));
        // The method is private, so it is reached by reflection and invoked with a null receiver
        // as a static method.
        Method opened = OneSignal.class.getDeclaredMethod("runNotificationOpenedCallback", JSONArray.class);
        opened.setAccessible(true);
        opened.invoke(null, payload);
        // Runs work posted to the main looper so any activity the handler starts is recorded
        // before it is read; null comes back when none was started.
        ShadowLooper.idleMainLooper();
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void anOpenedNotificationOpensTheSplashScreenOrItsLink() throws Exception {
        Intent splash = open("{\"external_link\": \"false\"}");
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        // Masking keeps only the NEW_TASK bit, so the check passes whatever other flags are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, splash.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        // A blank link counts like "false" and opens the splash screen; a URL opens a view of that
        // link, and data with no link key starts nothing.
        assertEquals(SplashActivity.class.getName(), open("{\"external_link\": \" \"}").getComponent().getClassName());
        Intent link = open("{\"external_link\": \"https://news.example/today\"}");
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://news.example/today", link.getDataString());
        assertNull(open("{\"title\": \"no link\"}"));
    }
}
