/*
 * Static methods only, with a private constructor; every warning and error goes to
 * android.util.Log under the tag IMASDK.
 */
package com.google.ads.interactivemedia.v3.impl.util;

import android.util.Log;

/**
 * Writes the SDK's messages to the Android log under one tag.
 */
public final class Logger {
  private static final String TAG = "IMASDK";

  private Logger() {}

  public static void warning(String message) {
    Log.w(TAG, message);
  }

  public static void error(String message) {
    Log.e(TAG, message);
  }
}
