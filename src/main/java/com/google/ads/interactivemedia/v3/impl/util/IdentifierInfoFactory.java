/*
 * Gathers the device identifiers sent with an ad request: the advertising ID with its
 * limit-tracking flag, the App Set ID with its scope, and an ads identity token when the request's
 * identity manager allows it. createIdentifierInfo runs these lookups in that order on the calling
 * thread. Each lookup has its own fallback, so a failing source leaves empty values instead of
 * aborting the request. Settings from a JavaScript message fix the timeouts and switches at
 * construction. The three protected lookup methods hold the platform calls so a subclass can
 * replace them.
 */
package com.google.ads.interactivemedia.v3.impl.util;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.Settings;

import com.google.ads.interactivemedia.v3.api.BaseRequest;
import com.google.ads.interactivemedia.v3.impl.data.IdentifierInfo;
import com.google.ads.interactivemedia.v3.impl.data.JavaScriptMsgData;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;
import com.google.android.gms.appset.AppSetIdInfo;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

public class IdentifierInfoFactory {

  /** Holds information about the ad id. */
  static class AdIdInfo {
    final String adId;
    final boolean limitAdTracking;

    AdIdInfo(String id, boolean limited) {
      adId = id;
      limitAdTracking = limited;
    }
  }

  /** Factory configuration. */
  public static class IdentifierInfoFactoryConfig {
    /** Disable AppSetId. */
    public final boolean disableAppSetId;

    /** App Set Id Provider timeout, in milliseconds. */
    public final long appSetIdTimeoutMs;

    /** Enables the Ads Identity Loader for the BC use cases. */
    public final boolean enableTrustlessGksBc;

    /** Enables the Ads Identity Loader for the Dai use cases. */
    public final boolean enableTrustlessGksDai;

    /** List of first party ad servers that enables Ads Identity Loader collection of the token. */
    public final List<String> gksFirstPartyAdServers;

    /** Ads Identity Loader timeout, in milliseconds. */
    public final int gksTimeoutMs;

    /**
     * Copies each setting from the message once; the server list is assigned by reference, not
     * copied.
     */
    public IdentifierInfoFactoryConfig(JavaScriptMsgData javaScriptMsgData) {
      disableAppSetId = javaScriptMsgData.disableAppSetId;
      appSetIdTimeoutMs = javaScriptMsgData.appSetIdTimeoutMs;
      enableTrustlessGksBc = javaScriptMsgData.enableTrustlessGksBc;
      enableTrustlessGksDai = javaScriptMsgData.enableTrustlessGksDai;
      gksFirstPartyAdServers = javaScriptMsgData.gksFirstPartyAdServers;
      gksTimeoutMs = javaScriptMsgData.gksTimeoutMs;
    }
  }

  private static final long DEFAULT_APP_SET_ID_TIMEOUT_MS = 150;
  private final Context context;
  private final boolean appSetIdEnabled;
  private final long appSetIdTimeout;
  private final IdentifierInfoFactoryConfig config;
  private final AdsIdentityTokenLoader adsIdentityLoader;

  public IdentifierInfoFactory(
      Context context, IdentifierInfoFactoryConfig config, Instrumentation instrumentation) {
    this.context = context;
    this.appSetIdEnabled = !config.disableAppSetId;
    // A timeout of zero or less falls back to 150 ms, so 0 gives 150 while 300 stays 300.
    this.appSetIdTimeout =
        config.appSetIdTimeoutMs > 0 ? config.appSetIdTimeoutMs : DEFAULT_APP_SET_ID_TIMEOUT_MS;
    this.config = config;
    // The token loader gets the raw gksTimeoutMs, so a value of zero or less makes it return an
    // empty token instead of using a default.
    this.adsIdentityLoader =
        new AdsIdentityTokenLoader(context, config.gksTimeoutMs, instrumentation);
  }

  /** Creates an {@link IdentifierInfo} instance. */
  public IdentifierInfo createIdentifierInfo(BaseRequest baseRequest) {
    // Advertising id by default.
    String idType = "adid";
    // Kept when both lookups fail: an empty ID with tracking not limited.
    AdIdInfo adInfo = new AdIdInfo("", false);
    try {
      adInfo = getInfoFromPlayServices(context);
    } catch (NoClassDefFoundError | Exception ignored) {
      try {
        adInfo = getInfoFromContentResolver(context);
        idType = "afai";
      } catch (Settings.SettingNotFoundException ex) {
        Logger.error("Failed to get advertising ID.");
        // An empty type marks that no advertising ID was found.
        idType = "";
      }
    }

    String appId = "";
    int scope = 0;
    if (appSetIdEnabled) {
      try {
        // Waits at most appSetIdTimeout. The first catch covers task failure, interruption and
        // timeout; the second covers any other error, including missing App Set classes or
        // methods.
        AppSetIdInfo appSetIdInfo =
            Tasks.await(getAppSetIdInfoTask(), appSetIdTimeout, TimeUnit.MILLISECONDS);
        appId = appSetIdInfo.getId();
        scope = appSetIdInfo.getScope();
      } catch (ExecutionException | InterruptedException | TimeoutException ignored) {
        Logger.error("Timeout getting AppSet ID.");
      } catch (NoClassDefFoundError | NoSuchMethodError | Exception ignored) {
        Logger.error("Unable to contact the App Set SDK.");
      }
    }

    String adsIdentityToken = "";
    final IdentityManager identityManager = baseRequest.getIdentityManager();
    // Token loading can block for up to gksTimeoutMs, so it runs only when the identity manager
    // approves, given the config and the ad ID's limit-tracking flag.
    if (identityManager.shouldCollectAdsIdentityToken(config, adInfo.limitAdTracking)) {
      adsIdentityToken = adsIdentityLoader.loadAdsIdentityToken();
    }

    return IdentifierInfo.create(adInfo.adId, idType, adInfo.limitAdTracking, appId, scope,
    adsIdentityToken);
  }

  /**
   * Protected so a subclass can supply a different App Set task.
   */
  protected Task<AppSetIdInfo> getAppSetIdInfoTask() {
    return AppSet.getClient(context).getAppSetIdInfo();
  }

  protected AdIdInfo getInfoFromContentResolver(Context context)
      throws Settings.SettingNotFoundException {
    ContentResolver contentResolver = context.getContentResolver();
    // A limit_ad_tracking value of 1 means limited and any other number means not limited; a
    // missing setting throws SettingNotFoundException.
    return new AdIdInfo(
        Settings.Secure.getString(contentResolver, "advertising_id"),
        Settings.Secure.getInt(contentResolver, "limit_ad_tracking") == 1);
  }

  protected AdIdInfo getInfoFromPlayServices(Context context)
      throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
    // A blocking Play Services call whose exceptions propagate to createIdentifierInfo, which then
    // tries the secure settings.
    AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
    return new AdIdInfo(info.getId(), info.isLimitAdTrackingEnabled());
  }

  public interface IdentityManager {
    boolean shouldCollectAdsIdentityToken(IdentifierInfoFactoryConfig config, boolean adIdInfoLimitAdTracking);
  }
}
