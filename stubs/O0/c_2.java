package O0;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

/**
 * Stand-in for androidx LocalBroadcastManager (Google Maven only): receivers registered here get
 * the app's own broadcasts of the filter's actions, not other apps'.
 */
public final class c_2 {
    private final Context context;

    private c_2(Context context) {
        this.context = context;
    }

    public static c_2 a(Context context) {
        return new c_2(context.getApplicationContext());
    }

    public final void b(BroadcastReceiver receiver, IntentFilter filter) {
        context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
    }

    public final void d(BroadcastReceiver receiver) {
        context.unregisterReceiver(receiver);
    }
}
