/*
 * Handles broadcasts that carry a status and a client handle, acting on the single
 * CaptureExtension reached through its static instance. Status 3 restarts a started extension
 * under the new handle, status 0 disconnects and drops its connection, and any other status does
 * nothing. With no extension constructed yet, both cases only log.
 */
package com.belvomex.capture.seltevio.client;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class CaptureExtension$ConnectionStateReceiver extends BroadcastReceiver {
    @Override
    public final void onReceive(Context context, Intent intent) {
        // A missing status extra reads as 0, so such an intent takes the stop path.
        int status = intent.getIntExtra("EXTRA_STATUS", 0);
        int clientHandle = intent.getIntExtra("EXTRA_CLIENT_HANDLE", 0);
        Log.d("a", "ConnectionStateReceiver onReceive : status = " + status);

        if (status != 0) {
            // status 3 restarts a started extension with the new client handle
            if (status == 3) {
                if (CaptureExtension.instance == null) {
                    Log.e("a", "CaptureExtension instance is null");
                    return;
                }
                CaptureExtension captureExtension = CaptureExtension.instance;
                Log.d("a", "SelteVio: restart : isStarted = " + captureExtension.started + " mClientHandle = " + captureExtension.clientHandle);
                // An extension that was never started keeps its old handle and is not started
                // here.
                if (captureExtension.started) {
                    captureExtension.clientHandle = clientHandle;
                    captureExtension.start();
                }
            }
            return;
        }
        // status 0 stops the extension
        if (CaptureExtension.instance == null) {
            Log.e("a", "CaptureExtension instance is null");
            return;
        }
        CaptureExtension captureExtension = CaptureExtension.instance;
        Log.d("a", "SelteVio: stop");
        SelteVioConnection selteVioConnection = captureExtension.connection;
        if (selteVioConnection != null) {
            selteVioConnection.disconnect();
            // Clearing the field makes the next start() build a new connection; started stays
            // true, so a later status 3 still restarts.
            captureExtension.connection = null;
        }
    }
}
