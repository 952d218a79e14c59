package com.google.ads.interactivemedia.pal;

import android.content.Context;

import com.google.android.gms.tasks.Task;

import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * STAND-IN for the ads SDK's platform signal collector interface.
 */
public interface PlatformSignalCollector {
    Task<Map> collectSignals(Context context, ExecutorService executor);
}
