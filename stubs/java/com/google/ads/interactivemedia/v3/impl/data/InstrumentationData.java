package com.google.ads.interactivemedia.v3.impl.data;

/**
 * STAND-IN for the ads SDK's instrumentation names: the components and methods that are logged.
 */
public final class InstrumentationData {
    public enum Component { ADS_IDENTITY_TOKEN_LOADER, PLATFORM_SIGNAL_COLLECTOR }

    public enum Method { GET_ADSIDENTITY_TOKEN, PLATFORM_COLLECT_SIGNALS }
}
