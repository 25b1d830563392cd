/*
 * Keeps the host app's credentials, status listener and device store, and owns at most one
 * SelteVioConnection at a time. Construction publishes the object through the static instance that
 * the status receiver uses. start() marks it started and, unless the current connection already
 * carries the same client handle, disconnects that connection, builds a new one, reports
 * CONNECTING, sends the open request and registers the connection's broadcast receiver.
 * loadHashMap reads integer maps stored as JSON in shared preferences and caches them by key, and
 * getDeviceIdentifier resolves device handles against the current connection.
 */
package com.belvomex.capture.seltevio.client;

import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import channel.ChannelListener;
import config.ParamsHolder;
import devices.DeviceRecord;
import devices.DeviceStore;
import prefs.PreferenceAccessor;
import state.ConnectionState;

public final class CaptureExtension {
    /**
     * Each construction overwrites this, so the receiver acts on the most recently built
     * extension.
     */
    public static CaptureExtension instance;
    public SelteVioConnection connection;
    public WeakReference contextRef;
    public boolean started;
    public DeviceStore deviceStore;
    public int clientHandle;
    public ChannelListener listener;
    /**
     * Keyed by preference key; nothing in this class removes entries, so a stored string changed
     * after the first load is not read again for that key.
     */
    public HashMap mapCache;
    public ParamsHolder appParams;

    /**
     * Made once by the host app with its credentials; the status receiver reaches it through
     * instance, and start() opens the session.
     */
    public CaptureExtension(Context context, ParamsHolder appParams, ChannelListener listener) {
        this.contextRef = new WeakReference(context.getApplicationContext());
        this.appParams = appParams;
        this.listener = listener;
        this.mapCache = new HashMap();
        this.deviceStore = new DeviceStore();
        instance = this;
    }

    /**
     * Parses the string stored under the given preference key as a JSON object of integers, so
     * {"a":1,"b":2} yields a→1 and b→2. A missing string or unavailable preferences give an empty
     * map, and a parse error keeps the entries read before it. The result, empty or not, is cached
     * under the key.
     */
    public final HashMap loadHashMap(String jsonString) {
        HashMap cached = (HashMap) this.mapCache.get(jsonString);
        if (cached != null) {
            return cached;
        }
        PreferenceAccessor preferenceAccessor = new PreferenceAccessor((Context) this.contextRef.get());
        HashMap hashMap = new HashMap();
        SharedPreferences sharedPreferences = preferenceAccessor.preferences;
        if (sharedPreferences != null) {
            String string = sharedPreferences.getString(jsonString, null);
            if (string != null) {
                hashMap = new HashMap();
                try {
                    JSONObject jSONObject = new JSONObject(string);
                    Iterator<String> keys = jSONObject.keys();
                    while (keys.hasNext()) {
                        String next = keys.next();
                        hashMap.put(next, Integer.valueOf(jSONObject.getInt(next)));
                    }
                } catch (JSONException e) {
                    Log.d("g", "JSONException while retrieving HashMap value :  json = ".concat(string));
                }
            }
        }
        this.mapCache.put(jsonString, hashMap);
        return hashMap;
    }

    public final String getDeviceIdentifier(int i) {
        // The int is boxed to an Integer key; an unknown handle throws Error, and a null
        // connection, such as before any start(), throws NullPointerException.
        DeviceRecord selteVioDevice = (DeviceRecord) this.connection.deviceMap.get(i);
        if (selteVioDevice == null) {
            throw new Error("Not registered device handle");
        }
        return selteVioDevice.info.identifier;
    }

    public final void start() {
        // Set before the reuse check, so an extension whose connection is kept still counts as
        // started for the status receiver.
        this.started = true;
        Log.d("a", "SelteVio: start : creating reverse client : client handle = " + this.clientHandle);
        // Calling start again with the same client handle keeps the current connection. A
        // different handle disconnects it and builds a fresh one.
        if (connection != null && connection.clientHandle == this.clientHandle) {
            Log.d("a", "SelteVio: start : use existing mReverseClient");
            return;
        }
        if (connection != null) {
            connection.disconnect();
        }
        SelteVioConnection selteVioConnection = new SelteVioConnection(this.contextRef, this.appParams, this.clientHandle, this.deviceStore);
        Log.d("c", "SelteVio: setListener");
        // Must be set before notifyConnectionStateListener below, which reads
        // captureExtension.listener.
        selteVioConnection.captureExtension = this;
        this.connection = selteVioConnection;
        SelteVioConnection c860Client = this.connection;
        Log.d("c", "SelteVio: connect ");
        Log.d("c", "SelteVio: connect : maxRetries = 0");
        c860Client.notifyConnectionStateListener(new ConnectionState(2));
        // Reset to 0 so that establishRpcConnection counts this as the first attempt.
        c860Client.attemptCount = 0;
        c860Client.establishRpcConnection();
        try {
            IntentFilter intentFilter = new IntentFilter("com.belvomex.capture.android.ACTION_SELTEVIO_UPGRADE_TIME");
            LocalBroadcastManager.getInstance((Context) c860Client.contextRef.get()).registerReceiver(c860Client.broadcastReceiver, intentFilter);
        } catch (Exception e) {
            // registration failures are ignored
        }
    }
}
