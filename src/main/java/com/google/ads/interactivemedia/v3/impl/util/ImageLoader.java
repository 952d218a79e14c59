/*
 * loadImage returns a task at once and downloads on the executor. The bytes are decoded to a
 * Bitmap, and the ImageLoadCallback, which holds the task source and the URL, completes the task.
 */
package com.google.ads.interactivemedia.v3.impl.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Executor;

/**
 * Loads images from URLs on an executor. Each load completes its task through an
 * ImageLoadCallback.
 */
public final class ImageLoader {
  private final Executor executor;

  public ImageLoader(Executor executor) {
    this.executor = executor;
  }

  public final Task<Bitmap> loadImage(String imageUrl) {
    TaskCompletionSource<Bitmap> resultSource = new TaskCompletionSource<>();
    ImageLoadCallback callback = new ImageLoadCallback(this, resultSource, imageUrl);
    executor.execute(
        () -> {
          // try-with-resources closes the stream on success and on failure; a malformed URL is
          // also an IOException and ends in onFailure.
          try (InputStream in = new URL(imageUrl).openStream()) {
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            if (bitmap == null) {
              // decodeStream gives null for data it cannot decode, which becomes a failure just
              // like a network error.
              throw new IOException("Not an image");
            }
            callback.onSuccess(bitmap);
          } catch (IOException e) {
            callback.onFailure(e);
          }
        });
    return resultSource.getTask();
  }
}
