package com.google.ads.interactivemedia.v3.api.signals;

import android.content.Context;

/**
 * STAND-IN for the ads SDK's secure signals adapter, which a third party hands in: its versions
 * and its collect call.
 */
public interface SecureSignalsAdapter {
    String getVersion();

    String getSDKVersion();

    void collectSignals(Context context, SecureSignalsCollectSignalsCallback callback);
}
