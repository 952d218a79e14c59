package com.google.ads.interactivemedia.v3.internal;

/**
 * STAND-IN for the ads SDK's source of ads identity tokens.
 */
public interface AdsIdentityTokenSource {
}
