/*
 * Broadcast receiver that ends the connection's session: every intent it receives is logged by
 * action and then triggers disconnect, whatever the action.
 */
package receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.belvomex.capture.seltevio.client.SelteVioConnection;

/**
 * Kind 1: the companion announces its upgrade, so the connection lets its session go.
 */
public final class SocketCamReceiver extends BroadcastReceiver {
    public final SelteVioConnection connection;

    public SocketCamReceiver(SelteVioConnection connection, int kind) {
        this.connection = connection;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Log.d("a", "SelteVio: " + intent.getAction());
        // Runs for any action the receiver is registered for; no action is checked first.
        connection.disconnect();
    }
}
