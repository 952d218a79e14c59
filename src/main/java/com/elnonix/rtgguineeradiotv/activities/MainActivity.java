/*
 * Hosts the app's main screen: a toolbar, a navigation drawer, a banner slot and a fragment
 * container that starts with HomeFragment. Drawer taps do not act directly;
 * onNavigationItemSelected hands an action key and navListener to AdHelper.showInterstitial, and
 * the switch in setupNavListener maps that same key to a fragment swap, a SettingsDialogs action
 * or a share chooser. Back presses close an open drawer first, then pop fragment history, and only
 * with empty history show a full-screen exit dialog. Ad loading, pausing and teardown follow the
 * activity lifecycle, and onDestroy also unbinds the radio service.
 */
package com.elnonix.rtgguineeradiotv.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.fragments.AboutFragment;
import app.fragments.HomeFragment;
import app.fragments.PrivacyPolicyFragment;

import com.elnonix.rtgguineeradiotv.R;
import com.elnonix.rtgguineeradiotv.services.RadioServiceManager;
import com.elnonix.rtgguineeradiotv.utils.AdHelper;
import com.elnonix.rtgguineeradiotv.utils.Prefs;
import com.elnonix.rtgguineeradiotv.utils.SettingsDialogs;
import com.google.android.material.navigation.NavigationView;
import com.onesignal.OneSignal;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

  /**
   * Shared instance obtained in onCreate; it is only used again in onDestroy, through the
   * null-checked unbindRadioService.
   */
  RadioServiceManager radioService;
  DrawerLayout drawerLayout;
  /**
   * Banner slot in the activity layout, looked up in onCreate so it is already set when onResume's
   * loadBanner uses it.
   */
  FrameLayout adContainer;
  SettingsDialogs appActions;
  AdHelper adHelper;
  NavigationView navigationView;
  /**
   * Built by setupNavListener at the end of onCreate and passed along with every interstitial
   * request from the drawer.
   */
  AdHelper.NavigationActionListener navListener;
  Prefs prefs;
  /**
   * Static so showFragment and the listener can reach it; each onCreate reassigns it to the
   * current activity's support fragment manager.
   */
  public static FragmentManager fragmentManager;


  /**
   * Adds the swap to the back stack, so a later back press returns to the previous fragment
   * instead of opening the exit dialog.
   */
  private void replaceFragment(Fragment fragment) {
    final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
    fragmentTransaction.replace(R.id.fragment_container, fragment);
    fragmentTransaction
        .addToBackStack(null)
        .commit();
  }

  @Override
  public boolean onNavigationItemSelected(MenuItem item) {
    // Each menu id maps to a string key that must match a case label in setupNavListener exactly;
    // for example nav_rateapp sends "nav_rate" and nav_shareapp sends "nav_share". Exit finishes
    // at once, with no ad request.
    int id = item.getItemId();
    if (id == R.id.nav_home) {
      adHelper.showInterstitial(this, navListener, "nav_home");
    } else if (id == R.id.nav_facebook) {
      adHelper.showInterstitial(this, navListener, "nav_facebook");
    } else if (id == R.id.nav_insta) {
      adHelper.showInterstitial(this, navListener, "nav_insta");
    } else if (id == R.id.nav_twitter) {
      adHelper.showInterstitial(this, navListener, "nav_twitter");
    } else if (id == R.id.nav_feedback) {
      adHelper.showInterstitial(this, navListener, "nav_feedback");
    } else if (id == R.id.nav_rateapp) {
      adHelper.showInterstitial(this, navListener, "nav_rate");
    } else if (id == R.id.nav_shareapp) {
      adHelper.showInterstitial(this, navListener, "nav_share");
    }     else if (id == R.id.nav_about) {
      adHelper.showInterstitial(this, navListener, "nav_about");
    } else if (id == R.id.nav_privacy) {
      adHelper.showInterstitial(this, navListener, "nav_privacy");
    } else if (id == R.id.nav_exit) {
      finish();
    }
    // Closes whichever side is open: if the start drawer is not visible, it closes the end drawer
    // instead. Returning true marks the item as handled.
    if (drawerLayout.isDrawerVisible(GravityCompat.START)) {
      drawerLayout.closeDrawer(GravityCompat.START);
    } else drawerLayout.closeDrawer(GravityCompat.END);
    return true;
  }

  @Override
  public void onBackPressed() {
    // Drawers are checked before fragment history, so a back press with a drawer open never pops a
    // fragment or shows the exit dialog.
    DrawerLayout drawer = findViewById(R.id.drawer_layout);
    if (drawer.isDrawerOpen(GravityCompat.START)) {
      drawer.closeDrawer(GravityCompat.START);
    } else if (drawer.isDrawerOpen(GravityCompat.END)) {
      drawer.closeDrawer(GravityCompat.END);

    } else if (fragmentManager.getBackStackEntryCount() > 0) {
      // With About shown over Home, for example, the count is 1 and this pops back to Home;
      // nav_home uses a plain replace, so it adds no entry here.
      fragmentManager.popBackStack(); // pop the back stack
    }
    else if (fragmentManager.getBackStackEntryCount() == 0) {
      // Reached only with an empty back stack.
      showExitDialog();
    } else {
      showExitDialog();
    }

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_main);

    prefs = Prefs.getInstance(this);
    appActions = new SettingsDialogs(this);
    adHelper = AdHelper.getInstance(this);
    radioService = RadioServiceManager.getInstance();
    // Assigned before any navigation can reach replaceFragment.
    fragmentManager = getSupportFragmentManager();

    // Assumes getAppSettings() holds at least one entry.
    OneSignal.setAppId(prefs.getAppSettings().get(0).getOnesignalAppId());

    Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    adHelper.loadInterstitial(this);

    drawerLayout = findViewById(R.id.drawer_layout);
    androidx.appcompat.app.ActionBarDrawerToggle toggle = new androidx.appcompat.app.ActionBarDrawerToggle(
            this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
    drawerLayout.addDrawerListener(toggle);
    // The toggle's own indicator is disabled; the custom icon and click listener below open the
    // start drawer instead, while the toggle still follows drawer state as a listener.
    toggle.setDrawerIndicatorEnabled(false);
    toolbar.setNavigationIcon(R.drawable.ic_menu);
    toolbar.setSubtitle("");
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        drawerLayout.openDrawer(GravityCompat.START);
      }
    });

    toggle.syncState();
    navigationView = findViewById(R.id.nav_view);
    adContainer = findViewById(R.id.adContainerView);
    navigationView.setNavigationItemSelectedListener(this);
    // On recreation the fragment manager restores its own fragments, so HomeFragment is added only
    // on a fresh start, which avoids stacking a second copy.
    if (savedInstanceState == null) {
      getSupportFragmentManager().beginTransaction()
              .replace(R.id.fragment_container, new HomeFragment())
              .commit();
    }
    // Runs last, so navListener stays null until onCreate has finished.
    setupNavListener();
  }

  private void showExitDialog() {

    final Dialog exitDialogView = new Dialog(this, R.style.DialogSlideAnim);
    exitDialogView.setContentView(R.layout.exit_dialog);

    ImageView close = exitDialogView.findViewById(R.id.close_btn);
    Button minimizeBtn = exitDialogView.findViewById(R.id.minimize_btn);
    Button quitBtn = exitDialogView.findViewById(R.id.quit_btn);
     // This local shadows the field: the big banner loads into the dialog's own container, not the
     // activity's banner slot.
     FrameLayout adContainer = exitDialogView.findViewById(R.id.adContainerViewBig);

    adHelper.loadBigBanner(this,adContainer);


    exitDialogView.show();
    // Neither outside taps nor the back key close the dialog, so only its three buttons dismiss
    // it, and each dismissal runs the listener that destroys the big banner.
    exitDialogView.setCanceledOnTouchOutside(false);
    exitDialogView.setCancelable(false);
    // The attribute object is edited in place and then written back with setAttributes, so the
    // full-screen size applies to the window that is already shown.
    exitDialogView.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
    exitDialogView.getWindow().getAttributes().height = ViewGroup.LayoutParams.MATCH_PARENT;
    exitDialogView.getWindow().setAttributes(exitDialogView.getWindow().getAttributes());
    exitDialogView.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

    close.setOnClickListener(v -> dismissDialog(exitDialogView, v));


    minimizeBtn.setOnClickListener(v -> minimizeApp(exitDialogView, v));
    quitBtn.setOnClickListener(v -> quitApp(exitDialogView, v));

    exitDialogView.setOnDismissListener(new DialogInterface.OnDismissListener() {
      @Override
      public void onDismiss(DialogInterface dialog) {
        // Pairs with the loadBigBanner call made when the dialog was built.
        adHelper.destroyBigBanner();
      }
    });
  }

  @Override
  protected void onDestroy() {
    // Ads and the radio service binding are released before super.onDestroy.
    adHelper.destroy();
    unbindRadioService();
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    super.onPause();
    adHelper.pause();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on every resume, including the first one after onCreate, so the banner is loaded again
    // after each pause.
    loadBanner();
  }

  private void unbindRadioService() {
    if (radioService != null) {
      radioService.unbindRadioService(this);
    }
  }

  /**
   * Brings the home screen to the front without finishing this activity, so the app keeps running
   * in the background; NEW_TASK lets the home intent start in its own task.
   */
  public void goHome() {
    Intent intent = new Intent(Intent.ACTION_MAIN);
    intent.addCategory(Intent.CATEGORY_HOME);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    startActivity(intent);
  }

  /**
   * Static bridge to the private replaceFragment, used from the anonymous listener.
   */
  static void showFragment(MainActivity activity, Fragment fragment) {
    activity.replaceFragment(fragment);
  }

  private static void dismissDialog(Dialog dialog, View view) {
    dialog.dismiss();
  }

  private void minimizeApp(Dialog dialog, View view) {
    dialog.dismiss();
    goHome();
  }

  private void quitApp(Dialog dialog, View view) {
    dialog.dismiss();
    finish();
  }

  private void loadBanner() {

    adHelper.loadBanner(this, adContainer);
  }

  void setupNavListener() {
    navListener = new AdHelper.NavigationActionListener() {
      @Override
      public void onAction(String action) {
        // nav_home replaces the fragment without a back stack entry, unlike about and privacy,
        // which go through showFragment; any key not listed falls through with no action.
        switch (action) {
          case "nav_home":
            fragmentManager.beginTransaction()
                    .replace(R.id.fragment_container, new HomeFragment())
                    .commit();
            break;
          case "nav_facebook":
            appActions.openFacebook();
            break;
          case "nav_insta":
            appActions.openInstagram();
            break;
          case "nav_twitter":
            appActions.openTwitter();
            break;

          case "nav_about":
            showFragment(MainActivity.this, new AboutFragment());
            break;
          case "nav_privacy":
            showFragment(MainActivity.this, new PrivacyPolicyFragment());
            break;
          case "nav_feedback":
            appActions.sendFeedbackEmail();
            break;
          case "nav_rate":
            appActions.rateApp();
            break;
          case "nav_share":
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT,getString(R.string.app_name));
            String shareMessage = getString(R.string.share_app_text);
            // The store link is appended directly after share_app_text with no separator, so that
            // string must supply any spacing.
            shareMessage = shareMessage + "https://play.google.com/store/apps/details?id=com.example.streamapp";
            sendIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(sendIntent, "choose one"));
            break;
        }
      }
    };
  }
}
