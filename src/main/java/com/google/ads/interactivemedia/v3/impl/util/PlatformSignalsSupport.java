/*
 * A static check only. A null testing configuration counts as enabled, so signals are off only
 * when a configuration is given with disablePlatformSignals set.
 */
package com.google.ads.interactivemedia.v3.impl.util;

import android.content.Context;

import com.google.ads.interactivemedia.v3.impl.data.TestingConfiguration;

/**
 * Platform signals are collected unless the testing configuration turns them off.
 */
final class PlatformSignalsSupport {

  private PlatformSignalsSupport() {}

  static boolean isEnabled(Context context, TestingConfiguration testingConfiguration) {
    return testingConfiguration == null || !testingConfiguration.disablePlatformSignals;
  }
}
