/*
 * Fetches an ads identity token through a Play Services API call and blocks the calling thread
 * until the token arrives or a timeout expires. Every failure path returns an empty string instead
 * of throwing, so callers can pass the result on directly.
 */
package com.google.ads.interactivemedia.v3.impl.util;

import android.content.Context;
import android.os.Bundle;

import com.google.ads.interactivemedia.v3.impl.data.InstrumentationData;
import com.google.ads.interactivemedia.v3.internal.AdsIdentityFeatures;
import com.google.ads.interactivemedia.v3.internal.AdsIdentityTokenClient;
import com.google.ads.interactivemedia.v3.internal.AdsIdentityTokenRemoteCall;
import com.google.ads.interactivemedia.v3.internal.AdsIdentityTokenSource;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Loads an Ads Identity Token for the device.
 */
public final class AdsIdentityTokenLoader {

  private final AdsIdentityTokenSource tokenSource;
  private final Instrumentation instrumentation;
  /**
   * Upper bound for the blocking wait; a value of zero or less turns loading off altogether.
   */
  private final int gksTimeoutMs;

  public final String loadAdsIdentityToken() {
      if (gksTimeoutMs <= 0) {
          Logger.warning("AdsIdentityTokenLoader: invalid parameter for gksTimeoutMs");
          return "";
      }
      try {
          Bundle bundle = new Bundle();
          // Builds the remote call against the required API features, with automatic resolution of
          // missing features turned off.
          TaskApiCall tokenCall =
                  TaskApiCall.builder()
                          .setAutoResolveMissingFeatures(false)
                          .setFeatures(AdsIdentityFeatures.FEATURES)
                          .run(new AdsIdentityTokenRemoteCall((AdsIdentityTokenClient) this.tokenSource, bundle))
                          .build();
          Task<String> tokenTask = ((AdsIdentityTokenClient) this.tokenSource).doRead(tokenCall);
          // Tasks.await throws when called on the main thread, so this must run on a background
          // thread. A failed task surfaces as ExecutionException, and an expired wait surfaces as
          // TimeoutException, for example after 500 ms when gksTimeoutMs is 500.
          return Tasks.await(tokenTask, this.gksTimeoutMs, TimeUnit.MILLISECONDS);
      } catch (InterruptedException | ExecutionException | TimeoutException e) {
          // Errors are reported to instrumentation and not rethrown.
          this.instrumentation.logException(
              InstrumentationData.Component.ADS_IDENTITY_TOKEN_LOADER,
              InstrumentationData.Method.GET_ADSIDENTITY_TOKEN,
              e
          );
          return "";
      }
  }

  public AdsIdentityTokenLoader(
          Context context,
          int gksTimeoutMs,
          Instrumentation instrumentation) {
    this.tokenSource = new AdsIdentityTokenClient(context);
    this.instrumentation = instrumentation;
    this.gksTimeoutMs = gksTimeoutMs;
  }
}
