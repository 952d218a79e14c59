/*
 * Shows a full-screen splash and picks the start-up path. With a network connection it either
 * verifies a purchase, when the stored app check is false, or loads the settings; without one it
 * shows an error message dialog. Any next screen is left to these SettingsDialogs calls.
 */
package com.elnonix.rtgguineeradiotv.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elnonix.rtgguineeradiotv.R;
import com.elnonix.rtgguineeradiotv.utils.Prefs;
import com.elnonix.rtgguineeradiotv.utils.SettingsDialogs;

@SuppressLint("CustomSplashScreen")
public class SplashActivity extends AppCompatActivity {

  Prefs prefs;
  SettingsDialogs appActions;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    appActions = new SettingsDialogs(this);
    prefs = Prefs.getInstance(this);
    // immersive full screen: hide the status and navigation bars
    findViewById(R.id.splash).setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    // The network is checked first, so verifyPurchase and loadSettings run only while online.
    if (appActions.isNetworkAvailable()) {
      if (!prefs.getAppCheck()) {
        appActions.verifyPurchase(this);
      }
      else{
        appActions.loadSettings();

      }
    }
    else {
      appActions.showMessageDialog(this, (getString(R.string.whoops)), getString(R.string.internet_not_connected),true);
    }


  }

}
