/*
 * Runs once per process before any activity starts. It records the application singleton, installs
 * MultiDex, applies the language direction, creates the notification channel and starts OneSignal
 * with a handler for tapped notifications. The handler reads the "external_link" entry of a
 * notification's extra data and either relaunches the app at SplashActivity or opens that link in
 * whichever app handles it.
 */
package com.elnonix.rtgguineeradiotv.utils;

import android.app.Application;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.multidex.MultiDex;

import com.elnonix.rtgguineeradiotv.activities.SplashActivity;
import com.onesignal.OSNotificationOpenedResult;
import com.onesignal.OneSignal;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends Application {

    private static MyApplication instance;

    private void createNotificationChannel() {
        // NotificationChannel only exists on API 26+
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            CharSequence name = "Radio PLay Status";
            int importance = NotificationManager.IMPORTANCE_DEFAULT;
            // Notifications must name the id "myRadio" to post on this channel on API 26 and
            // above.
            NotificationChannel channel = new NotificationChannel("myRadio", name, importance);
            // Register the channel with the system;
            NotificationManager notificationManager = getSystemService(NotificationManager.class);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
    }

    public static synchronized MyApplication getInstance() {
        return instance;
    }

    // Initialization of components
    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the other steps so getInstance returns this object to any code those
        // steps run.
        instance = this;

        MultiDex.install(this);

        LocaleHelper.applyLanguageDirection(this);

        // Setup the notification channel
        createNotificationChannel();

        // OneSignal Initialization
        OneSignal.initWithContext(this);
        // Handling notifications when opened
        OneSignal.setNotificationOpenedHandler(new NotificationOpenHandler());
    }

    private class NotificationOpenHandler implements OneSignal.OSNotificationOpenedHandler {
        @Override
        public void notificationOpened(OSNotificationOpenedResult result) {
            JSONObject data = result.getNotification().getAdditionalData();
            Log.e("data",data+"");
            try {
                // getString throws JSONException when the key is missing; the catch below only
                // logs it, so the tap then opens nothing.
                String externalLink = data.getString("external_link");
                // For example, "false" or "   " opens SplashActivity, while any other value is
                // parsed as a URI for a view intent.
                if (externalLink.equals("false") || externalLink.trim().isEmpty()) {
                    // Load app
                    Intent intent = new Intent(MyApplication.this, SplashActivity.class);
                    // An Application context has no task of its own, so starting an activity from
                    // it needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }else {
                    // Open external link
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(externalLink));
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
