/*
 * Gathers screen helpers around one Context: modal alerts, social, store and email intents, a
 * connectivity check, and the startup flow. In that flow verifyPurchase starts a thread that
 * enqueues a server check. A count of 1 saves the app check flag and calls loadSettings, which
 * saves the fetched config list in Prefs, initializes ads and opens MainActivity after two
 * seconds. Errors end in a non-cancelable dialog that finishes the activity, and several methods
 * cast the context to Activity or MainActivity.
 */
package com.elnonix.rtgguineeradiotv.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import com.elnonix.rtgguineeradiotv.R;
import com.elnonix.rtgguineeradiotv.activities.MainActivity;
import com.elnonix.rtgguineeradiotv.models.AppConfig;
import com.elnonix.rtgguineeradiotv.models.BaseResponse;
import com.elnonix.rtgguineeradiotv.services.RadioServiceManager;

import java.util.List;

import api.ApiClient;
import api.ApiService;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsDialogs {
    /**
     * Used for string lookups, intents and Prefs; loadSettings casts it to Activity and
     * getActionBar casts it to MainActivity.
     */
    Context context;

    public SettingsDialogs(Context context) {
        this.context = context;
    }

    /**
     * Sleeps 2000 ms on a new thread, then opens MainActivity and finishes the given activity; an
     * interrupt skips both steps and only prints the trace.
     */
    private void startMainActivityDelayed(final Activity activity) {
        Thread timerThread = new Thread() {
            @Override
            public void run() {
                try {
                    Thread.sleep(2000);
                    activity.startActivity(new Intent(activity, MainActivity.class));
                    activity.finish();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        timerThread.start();
    }

    /**
     * Back press and outside touches can't dismiss this dialog; its single button stops playback
     * and then unbinds the service from the activity.
     */
    public void showRadioPlayingError(final Activity activity, final RadioServiceManager radioService) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.ThemeDialog);
        builder.setTitle(activity.getString(R.string.error));
        builder.setMessage(activity.getString(R.string.radio_is_playing_error));
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.turnoff), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                radioService.stopPlayback();
                radioService.unbindRadioService(activity);
            }
        });
        builder.show();
    }

    /**
     * The OK button dismisses the dialog and also finishes the activity when finishActivity is
     * true; since the dialog is not cancelable, that button is the only way out.
     */
    public void showMessageDialog(final Activity activity, String title, String body, final boolean finishActivity) {
        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(activity, R.style.ThemeDialog);
        builder.setTitle(title);
        builder.setMessage(body);
        builder.setCancelable(false);
        builder.setPositiveButton(activity.getString(R.string.okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                if (finishActivity) {
                    activity.finish();
                }
            }
        });
        builder.show();
    }

    public void loadSettings() {
        Call<List<AppConfig>> appConfig = getApiService().getAppConfig("settings", "examplevendor");
        appConfig.enqueue(new Callback<List<AppConfig>>() {
            @Override
            public void onResponse(Call<List<AppConfig>> call, Response<List<AppConfig>> response) {
                // Only the first list entry is read for the error flag and message; a non-success
                // code or a null body shows the connection message instead.
                if (response.body() != null && response.isSuccessful()) {
                    if (response.body().get(0).getError()) {
                        showMessageDialog((Activity) context, "Error!", response.body().get(0).getMessage(), true);
                    } else {
                        // Settings are stored before ads start and MainActivity opens, so code
                        // reading Prefs afterwards finds the saved list.
                        Prefs.getInstance(context).saveAppSettings(response.body());
                        AdHelper.getInstance(context).init(MyApplication.getInstance());
                        startMainActivityDelayed((Activity) context);
                    }
                } else {
                    showMessageDialog((Activity) context, "Error!", context.getString(R.string.connection_msg), true);
                }
            }

            @Override
            public void onFailure(Call<List<AppConfig>> call, Throwable t) {
                showMessageDialog((Activity) context, "Error!", t.getMessage(), true);
            }
        });
    }

    public void openFacebook() {
        // Tries the native page link first by pinning the intent to the app's package; if no
        // activity handles it, opens the web profile built from the username setting.
        Uri uri = Uri.parse("fb://page/" + Prefs.getInstance(context).getAppSettings().get(0).getFacebookPageId());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setPackage("com.facebook.katana");
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.facebook.com/" + Prefs.getInstance(context).getAppSettings().get(0).getFacebookUsername())));
        }
    }

    public void openTwitter() {
        // No package is set here, and any exception, not just a missing handler, triggers the web
        // fallback.
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("twitter://user?screen_name=" + Prefs.getInstance(context).getAppSettings().get(0).getTwitterUsername())));

        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://twitter.com/#!/" + Prefs.getInstance(context).getAppSettings().get(0).getTwitterUsername())));
        }
    }

    public void openInstagram() {
        // Both attempts use the same web URL; the first is pinned to the app's package so it opens
        // there when installed.
        Uri uri = Uri.parse("https://www.instagram.com/" + Prefs.getInstance(context).getAppSettings().get(0).getInstagramUsername());
        Intent i = new Intent(Intent.ACTION_VIEW, uri);
        i.setPackage("com.instagram.android");
        try {
            context.startActivity(i);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://www.instagram.com/" + Prefs.getInstance(context).getAppSettings().get(0).getInstagramUsername())));
        }
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null)
            return false;
        // Returns true at the first network in the CONNECTED state; an empty array yields false.
        final NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
        for (NetworkInfo ni : allNetworkInfo) {
            if (ni.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }

    /**
     * Calling this when the stored context is not a MainActivity throws ClassCastException.
     */
    public androidx.appcompat.app.ActionBar getActionBar() {
        return ((MainActivity) context).getSupportActionBar();
    }

    /**
     * Opens the store listing through the market scheme; if nothing handles it, the web listing
     * for the same id opens instead.
     */
    public void rateApp() {
        Intent rateAppIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=com.example.radiotv"));
        // These flags keep the store screen out of the history stack and open it as its own
        // recent-tasks entry.
        rateAppIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);

        try {
            context.startActivity(rateAppIntent);
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=com.example.radiotv")));
        }
    }

    /**
     * The recipient comes from a string resource and the subject is the app name; startActivity is
     * not wrapped, so a missing handler passes ActivityNotFoundException to the caller.
     */
    public void sendFeedbackEmail() {
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
        emailIntent.setData(Uri.parse("mailto:")); // only email apps should handle this
        emailIntent.setPackage("com.google.android.gm");
        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{context.getString(R.string.about_us_email_text)});
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));

        context.startActivity(emailIntent);
    }

    /**
     * Creates a new service proxy from the client on every call; nothing is cached here.
     */
    public ApiService getApiService() {
        return ApiClient.getClient().create(ApiService.class);
    }

    public void verifyPurchase(Activity activity) {
        VerifyPurchaseThread verifyPurchaseThread = new VerifyPurchaseThread(this, activity);
        verifyPurchaseThread.start();
    }

    // Checks the purchase code with the server and loads the settings when it is valid
    class VerifyPurchaseThread extends Thread {
        final SettingsDialogs dialogs;
        final Activity activity;

        VerifyPurchaseThread(SettingsDialogs dialogs, Activity activity) {
            this.dialogs = dialogs;
            this.activity = activity;
        }

        @Override
        public void run() {
            // enqueue returns at once, so this thread ends right after it schedules the request.
            Call<BaseResponse> response = dialogs.getApiService().verifyPurchase("verify", "YOUR_PURCHASE_CODE");
            response.enqueue(new VerifyPurchaseCallback(this));
        }

        class VerifyPurchaseCallback implements Callback<BaseResponse> {
            final VerifyPurchaseThread thread;

            VerifyPurchaseCallback(VerifyPurchaseThread thread) {
                this.thread = thread;
            }

            @Override
            public void onResponse(Call<BaseResponse> call, Response<BaseResponse> response) {
                // An unsuccessful code or a null body falls through with no dialog and no saved
                // flag.
                if (response.isSuccessful() && response.body() != null) {
                    // A count of exactly 1 marks the purchase valid and chains into loadSettings;
                    // any other count saves false and shows an error dialog that finishes the
                    // activity.
                    if (response.body().getPCount() == 1) {
                        Prefs.getInstance(thread.activity).saveAppCheck(true);
                        dialogs.loadSettings();
                    } else {
                        Prefs.getInstance(thread.activity).saveAppCheck(false);
                        dialogs.showMessageDialog(activity, dialogs.context.getString(R.string.whoops),
                                "Purchase Verification Failed, Please Contact The App Owner" + " : support@vendor.example", true);
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponse> call, Throwable t) {
                // Transport failures save false and show the throwable's message, then finish the
                // activity.
                Prefs.getInstance(thread.activity).saveAppCheck(false);
                dialogs.showMessageDialog(activity, dialogs.context.getString(R.string.whoops), t.getMessage(), true);
            }
        }
    }
}
