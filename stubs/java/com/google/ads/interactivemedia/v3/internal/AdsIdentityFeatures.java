package com.google.ads.interactivemedia.v3.internal;

import com.google.android.gms.common.Feature;

/**
 * STAND-IN for the ads SDK's Play services feature list of the ads identity service.
 */
public final class AdsIdentityFeatures {
    public static final Feature[] FEATURES = {new Feature("ads_identity_token", 1L)};
}
