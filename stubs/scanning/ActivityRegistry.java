package scanning;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the camera decoder SDK's registry: the registered plug-ins (entries), which get
 * the decode results, and the scan listeners told when the preview starts and stops.
 */
public final class ActivityRegistry {
    public static final List entries = new ArrayList();
    public static final List listeners = new ArrayList();

    private ActivityRegistry() {
    }

    public static synchronized void register(ScanEvent plugIn) {
        if (!entries.contains(plugIn)) {
            entries.add(plugIn);
        }
    }

    public static synchronized void clearAll() {
        entries.clear();
    }

    public static void notifyStarted() {
        for (Object listener : new ArrayList(listeners)) {
            ((ScanListener) listener).onUpdate();
        }
    }

    public static void notifyStopped() {
        for (Object listener : new ArrayList(listeners)) {
            ((ScanListener) listener).onDone();
        }
    }
}
