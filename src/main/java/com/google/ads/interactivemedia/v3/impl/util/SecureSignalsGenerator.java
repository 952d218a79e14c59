/*
 * Pairs a SecureSignalsAdapter with the id its signals are reported under. collectSignals gives
 * the adapter a SecureSignalsCallback that knows this generator and a fresh task source, then
 * returns that source's task straight away.
 */
package com.google.ads.interactivemedia.v3.impl.util;

import android.content.Context;

import com.google.ads.interactivemedia.v3.api.signals.SecureSignalsAdapter;
import com.google.ads.interactivemedia.v3.impl.data.SecureSignalsData;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Collects secure signals from one third-party adapter, known by its generator id.
 */
public final class SecureSignalsGenerator {
  private final SecureSignalsAdapter adapter;
  private final String generatorId;

  public SecureSignalsGenerator(SecureSignalsAdapter adapter, String generatorId) {
    this.adapter = adapter;
    this.generatorId = generatorId;
  }

  final SecureSignalsAdapter getAdapter() {
    return adapter;
  }

  public final String getGeneratorId() {
    return generatorId;
  }

  /** The task completes with the adapter's first answer. */
  public final Task<SecureSignalsData> collectSignals(Context context) {
    TaskCompletionSource<SecureSignalsData> taskSource = new TaskCompletionSource<>();
    // The adapter is called on the caller's thread; only the callback holds the task source, so
    // only it can complete the task.
    adapter.collectSignals(context, new SecureSignalsCallback(this, taskSource));
    return taskSource.getTask();
  }
}
