package com.google.ads.interactivemedia.v3.impl.data;

/**
 * STAND-IN for the ads SDK's testing configuration: only the switch for platform signals.
 */
public final class TestingConfiguration {
    public final boolean disablePlatformSignals;

    public TestingConfiguration(boolean disablePlatformSignals) {
        this.disablePlatformSignals = disablePlatformSignals;
    }
}
