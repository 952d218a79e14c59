package com.google.ads.interactivemedia.v3.internal;

/**
 * STAND-IN for the ads SDK's image load listener.
 */
public interface ImageLoadListener {
    void onSuccess(Object bitmap);

    void onFailure(Throwable throwable);
}
