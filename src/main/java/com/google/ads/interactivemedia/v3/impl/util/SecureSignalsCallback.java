/*
 * Turns a secure signals collector's result into a SecureSignalsData labeled with the owning
 * generator's adapter version, adapter SDK version and generator ID, then completes the shared
 * task with it.
 */
package com.google.ads.interactivemedia.v3.impl.util;

import com.google.ads.interactivemedia.v3.api.signals.SecureSignalsCollectSignalsCallback;
import com.google.ads.interactivemedia.v3.impl.data.SecureSignalsData;
import com.google.android.gms.tasks.TaskCompletionSource;

final class SecureSignalsCallback implements SecureSignalsCollectSignalsCallback {
  final TaskCompletionSource taskSource;
  final SecureSignalsGenerator owner;

  SecureSignalsCallback(SecureSignalsGenerator owner, TaskCompletionSource taskSource) {
    this.owner = owner;
    this.taskSource = taskSource;
  }

  @Override
  public final void onSuccess(String signals) {
    SecureSignalsData data =
        SecureSignalsData.createBy3rdPartyData(
            this.owner.getAdapter().getVersion(),
            this.owner.getAdapter().getSDKVersion(),
            this.owner.getGeneratorId(),
            signals);
    // The try variants leave an already completed task unchanged, so a late or repeated callback
    // from the collector has no effect.
    this.taskSource.trySetResult(data);
  }

  @Override
  public final void onFailure(Exception exception) {
    this.taskSource.trySetException(exception);
  }
}
