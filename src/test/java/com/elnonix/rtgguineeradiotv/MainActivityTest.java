/*
 * Drives MainActivity through its drawer, back key and dialogs under Robolectric, with settings
 * saved before each activity starts. tap opens the drawer and fires a menu item the way a person
 * would. select also dismisses an interstitial if one shows, because AdHelper counts every tap and
 * every few taps puts an ad before the action. started reads the next launched intent, and install
 * registers app activities so intents with their schemes resolve.
 */
package com.elnonix.rtgguineeradiotv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.elnonix.rtgguineeradiotv.activities.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import app.fragments.AboutFragment;
import app.fragments.HomeFragment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    Application app;
    MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // These steps run before setupActivity, so the activity is created on the state they
        // leave.
        TestHost.newProcess();
        TestHost.saveSampleSettings();
        TestHost.bindableRadioService();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.setupActivity(MainActivity.class);
    }

    /** Taps a drawer item, the drawer being open as it is when a person taps one. */
    void tap(int item) {
        ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        // Runs the work the tap left on the main looper before the caller checks the result.
        ShadowLooper.idleMainLooper();
    }

    /** Taps a drawer item and closes the interstitial if one shows. */
    void select(int item) {
        tap(item);
        Dialog ad = ShadowDialog.getLatestDialog();
        // Dismissing the ad lets the waiting action run; without it the previous fragment would
        // still show.
        if (ad != null && ad.isShowing()) ad.dismiss();
        ShadowLooper.idleMainLooper();
    }

    Fragment shown() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    void install(String app, String... schemes) {
        ComponentName main = new ComponentName(app, app + ".Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        // Each scheme joins one VIEW filter in the default category, so startActivity can resolve
        // to this app once activity checking is on.
        for (String scheme : schemes) filter.addDataScheme(scheme);
        shadowOf(this.app.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(this.app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }

    /** Runs the drawer's slide animation to its end, as the frames of a drawn window would. */
    static void settle(DrawerLayout drawer) {
        // 60 frames of 16 ms make about 960 ms; computeScroll moves the drawer one step per frame
        // until its slide ends.
        for (int frame = 0; frame < 60; frame++) {
            drawer.computeScroll();
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
        }
    }

    static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void theMainScreenShowsToolbarBannerAndHome() {
        assertEquals(app.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        assertTrue(shown() instanceof HomeFragment);
        FrameLayout banner = activity.findViewById(R.id.adContainerView);
        // The container's first child is the banner view AdHelper placed there from the saved
        // admob small banner unit.
        assertEquals("admob ad: admob-banner-1", text(banner.getChildAt(0)));
    }

    @Test
    public void drawerItemsReachTheirScreens() {
        select(R.id.nav_about);
        assertTrue(shown() instanceof AboutFragment);
        View about = shown().getView();
        assertEquals("Elnonix", text(about.findViewById(R.id.about_us_developer)));
        assertEquals("contact@vendor.example", text(about.findViewById(R.id.about_us_email)));
        assertEquals("Radio and live TV of Guinea, on your phone.", text(about.findViewById(R.id.about_desc)));
        assertEquals("2.0", text(about.findViewById(R.id.textView_about_version)));
        about.findViewById(R.id.follow_twitter).performClick();
        assertEquals("twitter://user?screen_name=rtgguinee", started().getDataString());

        select(R.id.nav_privacy);
        WebView page = shown().getView().findViewById(R.id.webView);
        View spinner = shown().getView().findViewById(R.id.progressBar);
        assertEquals("https://policy-site.example/privacy-policy", shadowOf(page).getLastLoadedUrl());
        // The spinner stays up until the page-finished callback, which is called by hand here;
        // after it, the page shows and the spinner is gone.
        assertEquals(View.VISIBLE, spinner.getVisibility());
        shadowOf(page).getWebViewClient().onPageFinished(page, "https://policy-site.example/privacy-policy");
        assertEquals(View.VISIBLE, page.getVisibility());
        assertEquals(View.GONE, spinner.getVisibility());

        select(R.id.nav_home);
        assertTrue(shown() instanceof HomeFragment);
    }

    @Test
    public void socialItemsOpenTheirAppElseTheWebPage() {
        // With activity checking on, startActivity fails for an intent nothing resolves, so the
        // browser is installed first for the web fallbacks.
        shadowOf(app).checkActivities(true);
        install("com.android.browser", "http", "https");
        select(R.id.nav_facebook);
        assertEquals("https://www.facebook.com/rtgguinee", started().getDataString());
        // Each item is checked twice: first that it falls back to the web page, then, once its app
        // is installed, that it targets the app.
        install("com.facebook.katana", "fb");
        select(R.id.nav_facebook);
        assertEquals("com.facebook.katana", started().getPackage());

        select(R.id.nav_insta);
        Intent web = started();
        assertEquals("https://www.instagram.com/rtgguinee", web.getDataString());
        // No Instagram app is installed, so the web intent names no package.
        assertNull(web.getPackage());

        select(R.id.nav_twitter);
        assertEquals("https://twitter.com/#!/rtgguinee", started().getDataString());
        install("com.twitter.android", "twitter");
        select(R.id.nav_twitter);
        assertEquals("twitter://user?screen_name=rtgguinee", started().getDataString());

        select(R.id.nav_rateapp);
        assertEquals("http://play.google.com/store/apps/details?id=com.example.radiotv", started().getDataString());
        install("com.android.vending", "market");
        select(R.id.nav_rateapp);
        assertEquals("market://details?id=com.example.radiotv", started().getDataString());
    }

    @Test
    public void feedbackShareAndExit() {
        select(R.id.nav_feedback);
        Intent mail = started();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("contact@vendor.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        select(R.id.nav_shareapp);
        // The share item starts a chooser, and the share intent travels inside it as EXTRA_INTENT.
        Intent share = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.example.streamapp"));
        select(R.id.nav_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void everyThirdClickShowsAnInterstitialBeforeTheAction() {
        // With AdHelper counting from zero, taps one and two run their action at once and show no
        // dialog.
        tap(R.id.nav_home);
        tap(R.id.nav_home);
        assertNull(ShadowDialog.getLatestDialog());
        tap(R.id.nav_about);
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        // While the ad shows, the action waits and Home remains; dismissing the ad runs the
        // action, and About appears.
        assertTrue(shown() instanceof HomeFragment);
        ad.dismiss();
        ShadowLooper.idleMainLooper();
        assertTrue(shown() instanceof AboutFragment);
    }

    @Test
    public void backClosesTheDrawerPopsThenAsksToExit() {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Back only starts closing the drawer; settle runs the slide so the drawer is closed when
        // checked.
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        select(R.id.nav_about);
        settle(drawer);
        activity.onBackPressed();
        ShadowLooper.idleMainLooper();
        // Back from About pops the fragment stack to Home without asking to exit.
        assertTrue(shown() instanceof HomeFragment);
        assertNull(ShadowDialog.getLatestDialog());

        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        FrameLayout big = exit.findViewById(R.id.adContainerViewBig);
        // The exit dialog's big container holds the medium banner AdHelper loaded, and closing the
        // dialog empties it again.
        assertEquals("admob ad: admob-medium-1", text(big.getChildAt(0)));
        exit.findViewById(R.id.close_btn).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(exit.isShowing());
        assertEquals(0, big.getChildCount());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.minimize_btn).performClick();
        // Minimize sends the user to the home screen and keeps the activity; quit finishes it.
        assertTrue(started().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.quit_btn).performClick();
        assertTrue(activity.isFinishing());
    }
}
