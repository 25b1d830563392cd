package results;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import decoding.DecodeResult;
import scanning.ActivityRegistry;
import scanning.DecodeResultListener;
import scanning.ScanEvent;

/**
 * Stand-in for the camera decoder SDK's result store: the last results, handed on the main thread
 * to the result listeners of every registered plug-in.
 */
public final class ResultsHolder {
    public static final List results = new ArrayList();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ResultsHolder() {
    }

    public static void publish(DecodeResult[] decoded) {
        synchronized (results) {
            results.clear();
            results.addAll(Arrays.asList(decoded));
        }
        MAIN.post(() -> {
            List plugIns;
            synchronized (ActivityRegistry.class) {
                plugIns = new ArrayList(ActivityRegistry.entries);
            }
            for (Object plugIn : plugIns) {
                for (Object listener : new ArrayList(((ScanEvent) plugIn).listeners)) {
                    ((DecodeResultListener) listener).onDecoded(decoded);
                }
            }
        });
    }

    public static void clear() {
        synchronized (results) {
            results.clear();
        }
    }
}
