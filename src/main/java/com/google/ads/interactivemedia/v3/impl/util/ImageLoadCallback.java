/*
 * Bridges an image loader's listener callbacks to a Play Services task. A loaded bitmap completes
 * the task, and a failure fails it with an exception that names the image URL and wraps the cause.
 */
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
    // trySetResult ignores a second completion instead of throwing.
    this.resultSource.trySetResult((Bitmap) bitmap);
  }

  @Override
  public final void onFailure(Throwable throwable) {
    this.resultSource.setException(
        new Exception("Failed to load image from: " + this.imageUrl, throwable));
  }
}
