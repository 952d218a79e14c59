package com.google.ads.interactivemedia.v3.impl.data;

/**
 * STAND-IN for the ads SDK's secure signals record: signals with the versions and id of their
 * generator.
 */
public final class SecureSignalsData {
    public final String version;
    public final String sdkVersion;
    public final String generatorId;
    public final String signals;

    private SecureSignalsData(String version, String sdkVersion, String generatorId, String signals) {
        this.version = version;
        this.sdkVersion = sdkVersion;
        this.generatorId = generatorId;
        this.signals = signals;
    }

    public static SecureSignalsData createBy3rdPartyData(String version, String sdkVersion,
            String generatorId, String signals) {
        return new SecureSignalsData(version, sdkVersion, generatorId, signals);
    }
}
