/*
 * Both callbacks take no arguments, so a listener cannot tell which activity changed.
 */
package com.google.ads.interactivemedia.v3.impl.util;

/**
 * Told by ActivityLifecycleDispatcher when any activity of the application pauses or resumes.
 */
public interface ActivityLifecycleListener {
  void onPause();

  void onResume();
}
