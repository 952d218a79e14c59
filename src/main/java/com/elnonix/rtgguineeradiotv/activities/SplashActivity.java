package com.elnonix.rtgguineeradiotv.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;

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
    findViewById(R.id.splash).setSystemUiVisibility(4871);
    // Without a network only the message dialog is shown. Neither verification nor settings
    // loading starts.
    if (appActions.isNetworkAvailable()) {
      // Verification runs only while the app check is unset. Otherwise settings are loaded
      // directly.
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
