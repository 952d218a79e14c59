package com.google.ads.interactivemedia.v3.impl.util;

import android.graphics.Bitmap;

import com.google.ads.interactivemedia.v3.internal.ImageLoadListener;
import com.google.android.gms.tasks.TaskCompletionSource;

final class ImageLoadCallback implements ImageLoadListener {
  final TaskCompletionSource resultSource;
  final String imageUrl;

   ImageLoadCallback(ImageLoader loader, TaskCompletionSource resultSource, String imageUrl) {
    this.resultSource = resultSource;
    this.imageUrl = imageUrl;
  }

  @Override
  public final void onSuccess(Object bitmap) {
    Bitmap image = (Bitmap)bitmap;
    // trySetResult ignores the result if the task has already completed.
    this.resultSource.trySetResult(image);
  }

  @Override
  public final void onFailure(Throwable throwable) {
    TaskCompletionSource source = this.resultSource;
    StringBuilder messageBuilder = new StringBuilder();
    String prefix = "Failed to load image from: ";
    messageBuilder.append(prefix);
    String url = this.imageUrl;
    messageBuilder.append(url);
    String message = messageBuilder.toString();
    // The message is "Failed to load image from: " plus the URL, and the original throwable is
    // kept as the cause. setException throws if the task has already completed.
    source.setException(new Exception(message, throwable));
  }
}
