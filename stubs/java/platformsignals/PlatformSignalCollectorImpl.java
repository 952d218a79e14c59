package platformsignals;

import android.content.Context;
import android.os.Build;

import com.google.ads.interactivemedia.pal.PlatformSignalCollector;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;

/**
 * STAND-IN for the ads SDK's platform signal collector: it gathers the device's platform values
 * on the given executor. An executor that refuses the work fails the task.
 */
public final class PlatformSignalCollectorImpl implements PlatformSignalCollector {

    @Override
    public Task<Map> collectSignals(Context context, ExecutorService executor) {
        TaskCompletionSource<Map> source = new TaskCompletionSource<>();
        try {
            executor.execute(() -> {
                Map<String, String> signals = new HashMap<>();
                signals.put("sdk", String.valueOf(Build.VERSION.SDK_INT));
                signals.put("model", Build.MODEL);
                signals.put("package", context.getPackageName());
                source.setResult(signals);
            });
        } catch (RuntimeException e) {
            source.setException(e);
        }
        return source.getTask();
    }
}
