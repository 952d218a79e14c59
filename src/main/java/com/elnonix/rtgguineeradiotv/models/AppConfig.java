package com.elnonix.rtgguineeradiotv.models;

import java.util.List;

/**
 * Fields are filled from JSON by the key in each annotation. Renaming a Java field leaves the wire
 * format unchanged; editing a key string changes it.
 */
public class AppConfig {

    // OneSignal ID
    @i9.c_2("onesignal_app_id")
    String onesignalAppId;
    // Error
    @i9.c_2("error")
    boolean error;
    /**
     * Read together with error: the message text that comes with the error flag.
     */
    @i9.c_2("message")
    String message;

    // Changeable frequency
    @i9.c_2("frequency")
    List<Frequency> frequencies;

    // Monetization - Ad Status
    @i9.c_2("ad_status")
    String adStatus;

    // Monetization - Ad Network
    @i9.c_2("ad_network")
    String adNetwork;

    // Interstitial ad display frequency.
    @i9.c_2("inter_clicks")
    int interClicks;

    // Monetization - Admob
    @i9.c_2("admob_small_banner")
    String admobSmallBanner;
    @i9.c_2("admob_medium_banner")
    String admobMediumBanner;
    @i9.c_2("admob_inter")
    String admobInter;
    @i9.c_2("admob_native")
    String admobNative;

    // Monetization - Facebook
    @i9.c_2("facebook_small_banner")
    String facebookSmallBanner;
    @i9.c_2("facebook_medium_banner")
    String facebookMediumBanner;
    @i9.c_2("facebook_inter")
    String facebookInter;
    @i9.c_2("facebook_native")
    String facebookNative;

    // Monetization - AppLovin
    @i9.c_2("applovin_small_banner")
    String applovinSmallBanner;
    @i9.c_2("applovin_medium_banner")
    String applovinMediumBanner;
    @i9.c_2("applovin_inter")
    String applovinInter;
    @i9.c_2("applovin_native")
    String applovinNative;

    // Monetization - StartApp
    @i9.c_2("startapp_app_id")
    String startappAppId;

    /**
     * About-us text and social handles for the app's info and contact screens.
     */
    @i9.c_2("about_us_developer")
    String aboutUsDeveloper;
    @i9.c_2("about_us_email")
    String aboutUsEmail;
    @i9.c_2("about_us_description")
    String aboutUsDescription;
    @i9.c_2("facebook_username")
    String facebookUsername;
    @i9.c_2("facebook_page_id") // Page ID
    String facebookPageId;
    @i9.c_2("instagram_username")
    String instagramUsername;
    @i9.c_2("twitter_username")
    String twitterUsername;

    /**
     * A primitive boolean, so it is never null.
     */
    public boolean getError() {
        return error;
    }

    /**
     * Returns the list this config holds, not a copy, so changes made by callers also change this
     * config.
     */
    public List getFrequencies() {
        return frequencies;
    }

    public String getAboutUsDescription() {
        return aboutUsDescription;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdStatus() {
        return adStatus;
    }

    public String getAdmobInter() {
        return admobInter;
    }

    public String getAdmobMediumBanner() {
        return admobMediumBanner;
    }

    public String getAdmobSmallBanner() {
        return admobSmallBanner;
    }

    public String getAboutUsDeveloper() {
        return aboutUsDeveloper;
    }

    public String getAboutUsEmail() {
        return aboutUsEmail;
    }

    public String getApplovinInter() {
        return applovinInter;
    }

    public String getApplovinMediumBanner() {
        return applovinMediumBanner;
    }

    public String getApplovinSmallBanner() {
        return applovinSmallBanner;
    }

    public String getFacebookInter() {
        return facebookInter;
    }

    public String getFacebookMediumBanner() {
        return facebookMediumBanner;
    }

    public String getFacebookPageId() {
        return facebookPageId;
    }

    public String getFacebookSmallBanner() {
        return facebookSmallBanner;
    }

    public String getFacebookUsername() {
        return facebookUsername;
    }

    public String getInstagramUsername() {
        return instagramUsername;
    }

    /**
     * A primitive int, so it is never null.
     */
    public int getInterClicks() {
        return interClicks;
    }

    public String getMessage() {
        return message;
    }

    public String getOnesignalAppId() {
        return onesignalAppId;
    }

    public String getStartappAppId() {
        return startappAppId;
    }

    public String getTwitterUsername() {
        return twitterUsername;
    }

}
