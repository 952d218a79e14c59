/*
 * One process-wide instance places banner and interstitial ads from the first saved AppConfig.
 * settings() is read afresh on each load and click, and returns null when ads are off or nothing
 * is saved, so every load then does nothing. init resets the click count and the interstitial;
 * loadInterstitial must then run before showInterstitial can show one. pause, destroyBigBanner and
 * destroy detach the views loaded earlier.
 */
package com.elnonix.rtgguineeradiotv.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.elnonix.rtgguineeradiotv.models.AppConfig;

import java.util.List;

import ads.AdNetwork;

/**
 * Shows the ads that the saved settings ask for: ads only while ad_status is "on", unit ids of
 * the ad_network, and an interstitial every inter_clicks clicks before the clicked action runs.
 */
public class AdHelper {

    private static AdHelper instance;
    private final Context context;
    private AdNetwork.Interstitial interstitial;
    private View banner;
    private View bigBanner;
    /**
     * Counts every showInterstitial call since init, whether or not an ad showed.
     */
    private int clicks = 0;

    public interface NavigationActionListener {
        void onAction(String action);
    }

    private AdHelper(Context context) {
        // Keeps the application context so the singleton holds no activity beyond its life.
        this.context = context.getApplicationContext();
    }

    public static synchronized AdHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdHelper(context);
        }
        return instance;
    }

    /**
     * Starts a new count of clicks for the settings that were just saved.
     */
    public void init(Application application) {
        clicks = 0;
        interstitial = null;
    }

    private AppConfig settings() {
        List<AppConfig> settings = Prefs.getInstance(context).getAppSettings();
        AppConfig config = settings == null || settings.isEmpty() ? null : settings.get(0);
        return config != null && "on".equalsIgnoreCase(config.getAdStatus()) ? config : null;
    }

    /**
     * The unit id of the settings' ad network: 0 small banner, 1 medium banner, 2 interstitial.
     */
    private static String unitId(AppConfig config, int kind) {
        // String.valueOf turns a null network into "null", which reaches default and returns null
        // instead of throwing in the switch. kind indexes the array, so it must be 0 to 2;
        // startapp answers its app id for every kind.
        switch (String.valueOf(config.getAdNetwork())) {
            case "admob":
                return new String[]{config.getAdmobSmallBanner(), config.getAdmobMediumBanner(), config.getAdmobInter()}[kind];
            case "facebook":
                return new String[]{config.getFacebookSmallBanner(), config.getFacebookMediumBanner(), config.getFacebookInter()}[kind];
            case "applovin":
                return new String[]{config.getApplovinSmallBanner(), config.getApplovinMediumBanner(), config.getApplovinInter()}[kind];
            case "startapp":
                return config.getStartappAppId();
            default:
                return null;
        }
    }

    private View loadInto(Activity activity, FrameLayout container, int kind) {
        AppConfig config = settings();
        String unitId = config == null ? null : unitId(config, kind);
        // Without a unit id or a container, the container is left as it was and the caller's field
        // becomes null.
        if (unitId == null || container == null) return null;
        // Clearing first makes a second load replace the ad rather than add another beside it.
        container.removeAllViews();
        View view = AdNetwork.createBanner(activity, config.getAdNetwork(), unitId);
        container.addView(view);
        return view;
    }

    public void loadBanner(Activity activity, FrameLayout container) {
        banner = loadInto(activity, container, 0);
    }

    public void loadBigBanner(Activity activity, FrameLayout container) {
        bigBanner = loadInto(activity, container, 1);
    }

    public void loadInterstitial(Activity activity) {
        AppConfig config = settings();
        String unitId = config == null ? null : unitId(config, 2);
        // Without a unit id the interstitial is cleared, so showInterstitial runs actions at once.
        interstitial = unitId == null ? null : new AdNetwork.Interstitial(config.getAdNetwork(), unitId);
    }

    /**
     * Counts the click; on every inter_clicks-th click the interstitial shows first and the action
     * runs when it closes. Otherwise the action runs at once.
     */
    public void showInterstitial(Activity activity, NavigationActionListener listener, String action) {
        AppConfig config = settings();
        clicks++;
        if (config != null && interstitial != null && config.getInterClicks() > 0
                && clicks % config.getInterClicks() == 0) {
            interstitial.show(activity, () -> listener.onAction(action));
        } else {
            listener.onAction(action);
        }
    }

    public void launch(Activity activity, NavigationActionListener listener, String source) {
        // Counts as a click like any other, with source passed through as the action.
        showInterstitial(activity, listener, source);
    }

    private static void remove(View view) {
        // A view that was never attached, or is already removed, has no parent and is skipped.
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public void destroyBigBanner() {
        remove(bigBanner);
        bigBanner = null;
    }

    /**
     * Drops the banner; the next loadBanner shows a new one.
     */
    public void pause() {
        remove(banner);
        banner = null;
    }

    public void destroy() {
        pause();
        destroyBigBanner();
        // After this no interstitial shows until loadInterstitial runs again.
        interstitial = null;
    }
}
