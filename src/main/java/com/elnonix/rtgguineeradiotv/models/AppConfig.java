/*
 * Gson model of the remote app configuration: each field is filled by reflection from the JSON key
 * named in its @SerializedName, and the getters return those values unchanged. Keys missing from
 * the JSON keep the Java defaults, so strings read null, booleans false and ints 0. Prefs stores a
 * list of these objects as JSON and rebuilds it later, so renaming a serialized key also changes
 * how previously saved data maps back.
 */
package com.elnonix.rtgguineeradiotv.models;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AppConfig {

    // OneSignal ID
    @SerializedName("onesignal_app_id")
    String onesignalAppId;
    // Error
    @SerializedName("error")
    boolean error;
    @SerializedName("message")
    String message;

    // Changeable frequency
    @SerializedName("frequency")
    List<Frequency> frequencies;

    // Monetization - Ad Status
    @SerializedName("ad_status")
    String adStatus;

    // Monetization - Ad Network
    @SerializedName("ad_network")
    String adNetwork;

    // Interstitial ad display frequency.
    @SerializedName("inter_clicks")
    int interClicks;

    // Monetization - Admob
    @SerializedName("admob_small_banner")
    String admobSmallBanner;
    @SerializedName("admob_medium_banner")
    String admobMediumBanner;
    @SerializedName("admob_inter")
    String admobInter;
    @SerializedName("admob_native")
    String admobNative;

    // Monetization - Facebook
    @SerializedName("facebook_small_banner")
    String facebookSmallBanner;
    @SerializedName("facebook_medium_banner")
    String facebookMediumBanner;
    @SerializedName("facebook_inter")
    String facebookInter;
    @SerializedName("facebook_native")
    String facebookNative;

    // Monetization - AppLovin
    @SerializedName("applovin_small_banner")
    String applovinSmallBanner;
    @SerializedName("applovin_medium_banner")
    String applovinMediumBanner;
    @SerializedName("applovin_inter")
    String applovinInter;
    @SerializedName("applovin_native")
    String applovinNative;

    // Monetization - StartApp
    @SerializedName("startapp_app_id")
    String startappAppId;

    /**
     * Profile text and social account names are returned as received, with no trimming or
     * validation, so callers must handle null or empty values.
     */
    @SerializedName("about_us_developer")
    String aboutUsDeveloper;
    @SerializedName("about_us_email")
    String aboutUsEmail;
    @SerializedName("about_us_description")
    String aboutUsDescription;
    @SerializedName("facebook_username")
    String facebookUsername;
    @SerializedName("facebook_page_id") // Page ID
    String facebookPageId;
    @SerializedName("instagram_username")
    String instagramUsername;
    @SerializedName("twitter_username")
    String twitterUsername;

    /**
     * Returns false both when the server reports success and when the "error" key is missing, so a
     * reply without that key reads as success.
     */
    public boolean getError() {
        return error;
    }

    /**
     * The field is typed List<Frequency>, which lets Gson build Frequency elements, but this
     * getter returns a raw List, so callers must cast each element to Frequency. It is null when
     * the JSON had no "frequency" key.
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
     * Returns 0 when "inter_clicks" is absent, so callers that divide by it or take a remainder
     * must handle that case.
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
