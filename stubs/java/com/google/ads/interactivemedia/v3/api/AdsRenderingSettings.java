package com.google.ads.interactivemedia.v3.api;

/**
 * STAND-IN for the ads SDK's rendering settings: only the member that UrlLauncher reads.
 */
public interface AdsRenderingSettings {
    boolean getEnableCustomTabs();
}
