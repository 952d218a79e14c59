/*
 * Forwards the app's activity pause and resume events to a list of listeners. It registers itself
 * with the Application as soon as it is built and unregisters in release. Every other lifecycle
 * callback does nothing, and listeners are called in the order they were added.
 */
package com.google.ads.interactivemedia.v3.impl.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class ActivityLifecycleDispatcher implements Application.ActivityLifecycleCallbacks {

  private final Application application;
  /**
   * A plain list, so a listener added twice is notified twice for each event.
   */
  private final List<ActivityLifecycleListener> callbacks = new ArrayList<>();

  public ActivityLifecycleDispatcher(Application application) {
    this.application = application;
    // Registration happens here, so pause and resume events can be forwarded from construction
    // onward until release is called.
    application.registerActivityLifecycleCallbacks(this);
  }

  public final void addCallback(ActivityLifecycleListener listener) {
    this.callbacks.add(listener);
  }

  @Override
  public final void onActivityCreated(Activity activity, Bundle bundle) {}

  @Override
  public final void onActivityDestroyed(Activity activity) {}

  @Override
  public final void onActivityPaused(Activity activity) {
    for (ActivityLifecycleListener listener : this.callbacks) {
      listener.onPause();
    }
  }

  @Override
  public final void onActivityResumed(Activity activity) {
    for (ActivityLifecycleListener listener : this.callbacks) {
      listener.onResume();
    }
  }

  @Override
  public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

  @Override
  public final void onActivityStarted(Activity activity) {}

  @Override
  public final void onActivityStopped(Activity activity) {}

  public final void release() {
    this.application.unregisterActivityLifecycleCallbacks(this);
    this.callbacks.clear();
  }
}
