/*
 * Collects platform signals and publishes them through a task that callers get from
 * getSignalsTask, possibly before collection starts. The collector exists only on Android O or
 * later, and only when platform signals are enabled for the context and testing configuration.
 * Without a collector or without a timeout, the task completes with null so that waiters never
 * hang. Collection failures and timeouts are logged and passed on as the task's exception.
 */
package com.google.ads.interactivemedia.v3.impl.util;

import android.content.Context;
import android.os.Build;

import platformsignals.PlatformSignalCollectorImpl;

import com.google.ads.interactivemedia.pal.PlatformSignalCollector;
import com.google.ads.interactivemedia.v3.impl.data.InstrumentationData;
import com.google.ads.interactivemedia.v3.impl.data.TestingConfiguration;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.TimeUnit;

public final class PlatformSignalsProvider {

  private final Context context;
  private final ExecutorService executor;
  private final PlatformSignalCollector signalCollector;
  private final Instrumentation instrumentation;
  /**
   * The single completion point shared by both branches of collectSignalsWithTimeout.
   */
  private final TaskCompletionSource signalsSource = new TaskCompletionSource();

  public PlatformSignalsProvider(
      Context context,
      ExecutorService executor,
      Instrumentation instrumentation,
      TestingConfiguration testingConfiguration) {
    PlatformSignalCollectorImpl collector = null;
    this.context = context;
    this.executor = executor;
    this.instrumentation = instrumentation;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && PlatformSignalsSupport.isEnabled(context, testingConfiguration)) {
      collector = new PlatformSignalCollectorImpl();
    }

    this.signalCollector = collector;
  }

  public final Task getSignalsTask() {
    return this.signalsSource.getTask();
  }

  public final void collectSignalsWithTimeout(Integer timeoutMs) {
    if (this.signalCollector != null && timeoutMs != null) {
      // Tasks.withTimeout fails the task with a TimeoutException when the collector takes longer
      // than timeoutMs, for example more than 200 ms when the value is 200.
      Task task =
          Tasks.withTimeout(
              this.signalCollector.collectSignals(this.context, this.executor),
              timeoutMs.intValue(),
              TimeUnit.MILLISECONDS);
      task.addOnSuccessListener((OnSuccessListener<Map>) (result) -> this.signalsSource.setResult(result));
      task.addOnFailureListener(
          (exception) -> {
            this.instrumentation.logException(
                InstrumentationData.Component.PLATFORM_SIGNAL_COLLECTOR,
                InstrumentationData.Method.PLATFORM_COLLECT_SIGNALS,
                exception);
            this.signalsSource.setException(exception);
          });
    } else {

      // Completing with null tells waiters that there are no signals.
      this.signalsSource.setResult(null);
    }
  }
}
