package com.google.ads.interactivemedia.v3.api.signals;

/**
 * STAND-IN for the ads SDK's callback through which a secure signals adapter hands back signals.
 */
public interface SecureSignalsCollectSignalsCallback {
    void onSuccess(String signals);

    void onFailure(Exception exception);
}
