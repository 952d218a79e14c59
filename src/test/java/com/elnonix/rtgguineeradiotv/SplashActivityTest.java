/*
 * Drives SplashActivity's startup checks: network presence, purchase verification and loading the
 * app settings from the local API server. The settings file the server reads may be overwritten or
 * deleted by a test. Every test starts with cleared singletons and a fresh copy of the sample
 * settings, and @After copies it again so a changed file does not reach the next test class.
 * Outcomes are read from the latest dialog, from Prefs and from the next started activity.
 */
package com.elnonix.rtgguineeradiotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.elnonix.rtgguineeradiotv.activities.MainActivity;
import com.elnonix.rtgguineeradiotv.activities.SplashActivity;
import com.elnonix.rtgguineeradiotv.utils.Prefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.nio.file.Files;

import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        TestHost.startServer();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void restoreSettings() throws Exception {
        // startServer copies SAMPLE over SETTINGS before it checks the server, which undoes the
        // writes and the deletion made by the tests below.
        TestHost.startServer();
    }

    static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * These dialogs appear only after a network round trip, so the looper is pumped until one
     * exists instead of reading it straight after setup.
     */
    AlertDialog dialogOf(SplashActivity activity) throws InterruptedException {
        TestHost.idleUntil(() -> ShadowDialog.getLatestDialog() != null);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void withoutNetworkTheInternetDialogClosesTheApp() {
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks every network type the manager reports as disconnected, so the splash sees no
        // connectivity at all.
        for (NetworkInfo info : manager.getAllNetworkInfo()) {
            shadowOf(manager).setNetworkInfo(info.getType(), ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.DISCONNECTED, info.getType(), 0, false, NetworkInfo.State.DISCONNECTED));
        }
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // Here the dialog is shown during setup itself, so it is read without any waiting.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.internet_not_connected), message(dialog));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theLicenceServerRefusesThePurchaseCode() throws Exception {
        // With the check saved as false the splash verifies the purchase with the server, which
        // refuses it, and no settings are saved.
        Prefs.getInstance(app).saveAppCheck(false);
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        AlertDialog dialog = dialogOf(activity);
        assertTrue(message(dialog).startsWith("Purchase Verification Failed"));
        assertFalse(Prefs.getInstance(app).getAppCheck());
        assertNull(Prefs.getInstance(app).getAppSettings());
    }

    @Test
    public void aNetworkFailureShowsItsMessageAndSavesTheCheckFalse() throws Exception {
        // The API server's address as it would be with nothing listening there.
        TestHost.setStatic(api.ApiClient.class, "retrofit", new retrofit2.Retrofit.Builder()
                .baseUrl("http://localhost:1/").addConverterFactory(GsonConverterFactory.create()).build());
        try {
            AlertDialog dialog = dialogOf(Robolectric.setupActivity(SplashActivity.class));
            // The connection error raised for port 1 names the host, and the dialog shows that
            // error's message.
            assertTrue(message(dialog).contains("localhost"));
            assertFalse(Prefs.getInstance(app).getAppCheck());
        } finally {
            // Clearing the field in finally keeps the port-1 client from reaching later tests even
            // when an assertion fails.
            TestHost.setStatic(api.ApiClient.class, "retrofit", null);
        }
    }

    @Test
    public void settingsAreSavedAndMainActivityOpensTwoSecondsLater() throws Exception {
        Prefs.getInstance(app).saveAppCheck(true);
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        // The settings request runs on the network, so the test waits until Prefs holds the saved
        // list.
        TestHost.idleUntil(() -> Prefs.getInstance(app).getAppSettings() != null);
        // Marks when the settings were seen saved; the later check needs at least 1500 ms of real
        // time between this point and the activity finishing.
        long saved = System.currentTimeMillis();
        assertEquals("Elnonix", Prefs.getInstance(app).getAppSettings().get(0).getAboutUsDeveloper());
        assertEquals(3, Prefs.getInstance(app).getAppSettings().get(0).getFrequencies().size());
        // Right after the save nothing has been started yet, which shows that MainActivity is
        // opened only after a delay.
        assertNull(shadowOf(activity).getNextStartedActivity());
        TestHost.idleUntil(activity::isFinishing);
        assertTrue(System.currentTimeMillis() - saved >= 1500);
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void anErrorEntryShowsItsMessage() throws Exception {
        // Replaces the file the server serves with a single error entry; the splash shows its
        // message and saves no settings.
        Files.write(TestHost.SETTINGS, "[{\"error\": true, \"message\": \"Vendor suspended\"}]".getBytes());
        Prefs.getInstance(app).saveAppCheck(true);
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        assertEquals("Vendor suspended", message(dialogOf(activity)));
        assertNull(Prefs.getInstance(app).getAppSettings());
    }

    @Test
    public void anHttpErrorShowsTheConnectionMessage() throws Exception {
        // Removing the file the server reads makes the settings request fail, and the @After hook
        // copies the file back.
        Files.delete(TestHost.SETTINGS);
        Prefs.getInstance(app).saveAppCheck(true);
        SplashActivity activity = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(app.getString(R.string.connection_msg), message(dialogOf(activity)));
    }
}
