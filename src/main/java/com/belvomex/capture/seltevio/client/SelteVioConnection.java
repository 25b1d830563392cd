/*
 * Runs a reverse JSON-RPC session for the capture service on behalf of CaptureExtension. The
 * constructor wires the CaptureEventSink, a broadcast receiver and one engine per supported
 * scanner model, adding C860 only when a recent enough helper package is installed.
 * CaptureExtension.start reports CONNECTING and calls establishRpcConnection to send the open
 * request; disconnect sends close or reports DISCONNECTED, then unregisters the receiver. Property
 * requests for a registered device handle go to that DeviceRecord, while others are answered here
 * for the stored SelteVioStatus, and a change to that status opens or closes devices. Local
 * property answers and device opening check connectionState through isConnected, and
 * notifyConnectionStateListener requires captureExtension to be set.
 */
package com.belvomex.capture.seltevio.client;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.EventListener;
import java.util.HashMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import callbacks.ReverseClientCallback;
import channel.ChannelListener;
import config.ParamsHolder;
import rpc.RpcClient;
import devicecallbacks.DeviceCloseCallback;
import devicecallbacks.DeviceOpenCallback;
import devices.CaptureError;
import devices.DeviceRecord;
import devices.DeviceStore;
import device.PropertyDevice;
import rpc.ServerEndpoint;
import symbology.ScannerModel;
import app.capture.engine.C820Engine;
import app.capture.engine.C860Engine;
import handlers.RpcResponseHandler;
import prefs.PreferenceAccessor;
import presenters.StatusPresenter;
import protocol.AppParams;
import protocol.DeviceProperty;
import protocol.ResponseError;
import receivers.SocketCamReceiver;
import rpc.CaptureEventSink;
import state.ConnectionState;
import tasks.StatusRunnable;
import text.LogFormat;

public final class SelteVioConnection implements EventListener {

    /**
     * The constructor assigns this state directly without notifying, so the listener hears nothing
     * until start() reports state 2.
     */
    public static final int DEFAULT_STATE = 0;
    /**
     * Raised by one on each establishRpcConnection call; CaptureExtension.start resets it to 0
     * first.
     */
    public int attemptCount;
    /**
     * Set by disconnect when it closes an open client, then reported and cleared by a later
     * disconnect that finds the client closed.
     */
    public ResponseError lastError;
    public CaptureExtension captureExtension;
    public final CaptureEventSink rpcClient;
    public final ParamsHolder params;
    public final int clientHandle;
    public final SocketCamReceiver broadcastReceiver;
    /**
     * Maps each ScannerModel to its engine; openDevices walks ScannerModel.values() and skips
     * models with no entry here.
     */
    public final HashMap deviceFactories;
    /**
     * Device records keyed by the boxed int handle that property requests and getDeviceIdentifier
     * look up.
     */
    public final HashMap deviceMap;
    public ConnectionState connectionState;
    public final WeakReference contextRef;

    public SelteVioConnection(WeakReference contextRef, ParamsHolder params, int handle, DeviceStore store) {
        // The receiver is created once per connection. CaptureExtension.start registers it and
        // disconnect unregisters it.
        this.broadcastReceiver = new SocketCamReceiver(this, 1);
        this.clientHandle = handle;
        this.contextRef = contextRef;
        this.params = params;
        connectionState = new ConnectionState(DEFAULT_STATE);
        RpcClient transport = new RpcClient();
        URL url = ServerEndpoint.defaultUrl;
        ServerEndpoint serverEndpoint = new ServerEndpoint(url);
        rpcClient = new CaptureEventSink(transport, serverEndpoint, this, handle, store, contextRef);
        deviceMap = new HashMap();
        deviceFactories = new HashMap();
        // Each new connection replaces the static C820 engine; the static C860 engine is replaced
        // only when C860 is supported, otherwise an earlier one stays.
        C820Engine c820Device = C820Engine.instance = new C820Engine(contextRef, this);
        deviceFactories.put(ScannerModel.C820, c820Device);
        // The context reference must still be set here, or this throws NullPointerException.
        PackageManager packageManager = ((Context) contextRef.get()).getPackageManager();
        // C860 needs a recent Companion, or else a recent Capture Preview debug build
        boolean z;
        try {
            // The companion package must report a versionCode above 3010032. The capture preview
            // debug package is checked only when the companion is absent and needs at least
            // 10709000, so an installed but older companion gives false without looking at it.
            z = packageManager.getPackageInfo("com.belvomex.companion", 0).versionCode > 3010032;
        } catch (PackageManager.NameNotFoundException e) {
            boolean z2;
            Log.d("c", "SelteVio: Companion Package NOT found");
            try {
                z2 = packageManager.getPackageInfo("com.belvomex.tools.capturepreview.debug", 0).versionCode >= 10709000;
            } catch (PackageManager.NameNotFoundException e2) {
                Log.d("c", "SelteVio: Capture Preview NOT found");
                z2 = false;
            }
            z = z2;
        }
        Log.d("c", "SelteVio: canSupportC860 : " + z);
        if (z) {
            C860Engine c860Device = C860Engine.instance = new C860Engine(contextRef, this);
            deviceFactories.put(ScannerModel.C860, c860Device);
        }
    }

    /**
     * disconnect is driven by client.clientHandle, where non-zero means the reverse client is
     * open. When open, it reports state 1 with error -588, keeps that error in lastError and sends
     * a close request answered through a kind-2 ReverseClientCallback. When closed, it reports
     * state 0 with any remembered error and clears it. The receiver is unregistered in both cases.
     */
    public final void disconnect() {
        CaptureEventSink client = rpcClient;
        Log.d("c", "SelteVio: disconnect() called : client isconnected : " + (client.clientHandle != 0));
        String request = null;
        if (client.clientHandle != 0) {
            updateConnectionState(1, lastError = new ResponseError(-588, "Capture client is closed"));
            Log.d("a", "SelteVio: disconnect");
            if (client.clientHandle != 0) {
                try {
                    Integer requestId = client.nextId();
                    // For client handle 7 the request carries id n from nextId(), jsonrpc 2.0,
                    // method close and params {"handle":7}.
                    JSONObject closeParams = new JSONObject("{\"handle\":" + client.clientHandle + "}");
                    try {
                        request = new JSONObject().put("id", requestId).put("jsonrpc", "2.0").put("method", "close")
                                .put("params", closeParams).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    CaptureEventSink.logJsonError(e);
                }
                // If building the JSON failed, request is still null here and is passed to send as
                // is.
                client.transport.send(request, new ReverseClientCallback(client, 2));
            } else {
                client.notifyClosed();
            }
        } else {
            Log.d("c", "SelteVio: onDisconnected");
            updateConnectionState(0, lastError);
            lastError = null;
        }
        try {
            LocalBroadcastManager.getInstance((Context) contextRef.get()).unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            // unregistration failures are ignored
        }
    }

    /**
     * Requires appKey, appId and developerId to be non-empty; otherwise IllegalArgumentException
     * reaches the caller through sneakyThrow and nothing is sent, and JSON errors outside the
     * inner try propagate the same way. The request records its id on the client as
     * connectRequestId. It carries the credentials, the client's capture handle and scope, the
     * status property id and the SDK version string, and is answered through a kind-1
     * ReverseClientCallback.
     */
    public final void establishRpcConnection() {
        try {
            Log.d("c", "SelteVio: establishRpcConnection");
            attemptCount++;
            AppParams appParams = (AppParams) params.appParams;
            Context context = (Context) contextRef.get();
            CaptureEventSink client = rpcClient;
            Log.d("a", "SelteVio: Connect reverse client");
            if (TextUtils.isEmpty(appParams.appKey) || TextUtils.isEmpty(appParams.appId) || TextUtils.isEmpty(appParams.developerId)) {
                throw new IllegalArgumentException("Missing appkey");
            }
            Integer requestId = client.connectRequestId = client.nextId();
            Log.d("a", "SelteVio: getConnectionParam");
            JSONObject connectionParams = new JSONObject();
            connectionParams.put("appkey", appParams.appKey);
            connectionParams.put("appId", appParams.appId);
            connectionParams.put("developerId", appParams.developerId);
            try {
                connectionParams.put("capturehandle", client.captureHandle);
                connectionParams.put("scope", client.scope);
                ArrayList list = new ArrayList<>();
                // The only property id sent; it is the same status id that getProperty and
                // setProperty answer.
                list.add(Integer.valueOf(-2147352569));
                connectionParams.put("propertyIDs", new JSONArray(list));
                Context clientContext = (Context) client.contextRef.get();
                connectionParams.put("sdkversion", "2.0.17");
            } catch (JSONException e) {
                // A JSON error here is logged and the request goes out with the fields added
                // before it.
                CaptureEventSink.logJsonError(e);
            } catch (Exception e) {
                Log.e("a", "SelteVio: Exception creating connection param", e);
            }
            // the app key is masked so that it does not reach the log
            JSONObject loggedParams = new JSONObject(connectionParams.toString());
            loggedParams.put("appkey", "***");
            Log.d("a", "SelteVio: params : " + loggedParams);
            String request;
            try {
                request = new JSONObject().put("id", requestId).put("jsonrpc", "2.0").put("method", "troyopenreverseclient")
                        .put("params", connectionParams).toString();
            } catch (JSONException e) {
                e.printStackTrace();
                request = null;
            }
            client.transport.send(request, new ReverseClientCallback(client, 1));
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * While not connected the callback is never called, so the request gets no response. The
     * status id is answered with a type-2 property holding getSelteVioStatus(); any other id goes
     * back as given with error -15.
     */
    public final void getProperty(DeviceProperty property, ResponseCallback callback) {
        DeviceProperty response;
        if (!isConnected()) {
            return;
        }
        Log.d("c", "SelteVio: getProperty : property = " + property.id);
        String str = null;
        switch (property.id) {
            case -2147352569:
                DeviceProperty deviceProperty = new DeviceProperty(-2147352569, 2, null, Byte.valueOf(getSelteVioStatus()), null, null, null, null, null);
                response = deviceProperty;
                break;
            default:
                str = "Property not supported";
                response = property;
                break;
        }
        callback.onComplete(str != null ? new ResponseError(-15, str) : null, response);
    }

    /**
     * Defaults to 1 both when the key is missing and when preferences are unavailable; the stored
     * int is narrowed to a byte.
     */
    public final byte getSelteVioStatus() {
        SharedPreferences preferences = new PreferenceAccessor((Context) contextRef.get()).preferences;
        byte status = 1;
        if (preferences != null) {
            status = (byte) preferences.getInt("SelteVioStatus", 1);
        }
        Log.d("c", "SelteVio: getSelteVioStatus : selteVioStatus = " + (int) status);
        return status;
    }

    public final boolean isConnected() {
        final ConnectionState connectionState = this.connectionState;
        ConnectionState.LOGGER.fine("isConnected : state = " + connectionState.state);
        // States 0, 1 and 2 count as not connected; only 3 and 4 let property requests and
        // openDevices proceed.
        return connectionState.state == 3 || connectionState.state == 4;
    }

    /**
     * Reads handle and property from the request params. A handle found in deviceMap is served by
     * that device; any other is answered here with a kind-0 ResponseCallback. A missing or
     * malformed field only prints the JSONException, and no response is sent.
     */
    public final void onGetPropertyRequest(JSONObject jSONObject) {
        Log.d("c", "SelteVio: onGetPropertyRequest");
        try {
            final int i = jSONObject.getInt("handle");
            final DeviceProperty fromJson = DeviceProperty.fromJson(jSONObject.getJSONObject("property"));
            DeviceRecord selteVioDevice = (DeviceRecord) deviceMap.get(i);
            Log.d("c", "onComplete : handle = " + i + " selteVioDevice : " + selteVioDevice);
            if (selteVioDevice != null) {
                selteVioDevice.onGetProperty(fromJson);
            } else {
                getProperty(fromJson, new ResponseCallback(this, i, 0));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Success path for a locally answered get: the property is sent back with no error.
     */
    public final void onGetPropertyResponse(int i, DeviceProperty deviceProperty) {
        Log.d("c", LogFormat.builder("onGetPropertyResponse : handle = ", i, " mRpcClient = ").append(this.rpcClient).toString());
        Log.d("a", "SelteVio: getDeviceProperty");
        this.rpcClient.sendResponse("troygetpropertyresponse", i, deviceProperty, null);
    }

    /**
     * Same routing as onGetPropertyRequest, for set requests, using a kind-1 ResponseCallback.
     */
    public final void onPropertyRequest(JSONObject jSONObject) {
        Log.d("c", "SelteVio: onPropertyRequest");
        try {
            final int i = jSONObject.getInt("handle");
            final DeviceProperty fromJson = DeviceProperty.fromJson(jSONObject.getJSONObject("property"));
            DeviceRecord selteVioDevice = (DeviceRecord) deviceMap.get(i);
            if (selteVioDevice != null) {
                selteVioDevice.onSetProperty(fromJson);
            } else {
                setProperty(fromJson, new ResponseCallback(this, i, 1));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final void onSetPropertyResponse(int i, DeviceProperty deviceProperty) {
        int i2 = deviceProperty.id;
        // Set responses carry only the property id with type 0 and no value, whatever value was
        // set.
        DeviceProperty response = new DeviceProperty(i2, 0, null, null, null, null, null, null, null);
        Log.d("a", "SelteVio: setDeviceProperty");
        this.rpcClient.sendResponse("troysetpropertyresponse", i, response, null);
    }

    /**
     * Runs only when connected and the stored status is 0. One open request goes out per
     * registered model, in ScannerModel order, each with a new random GUID.
     */
    public final void openDevices() {
        if (isConnected() && getSelteVioStatus() == 0) {
            for (ScannerModel model : ScannerModel.values()) {
                final String uuidString = UUID.randomUUID().toString();
                // Models without an engine, such as C860 when unsupported, are skipped; every
                // entry present is cast to PropertyDevice.
                final PropertyDevice propertyDevice = (PropertyDevice) deviceFactories.get(model);
                if (propertyDevice != null) {
                    int type = propertyDevice.getModelCode();
                    String name = propertyDevice.getModelName();
                    DeviceOpenCallback openCallback = new DeviceOpenCallback(this, propertyDevice, uuidString, 12);
                    CaptureEventSink client = rpcClient;
                    Log.d("a", "SelteVio: openDevice");
                    int requestId = client.nextId();
                    JSONObject openParams = new JSONObject();
                    try {
                        // The open request uses the client's session handle, not a device handle;
                        // the GUID made above for this model is sent with it and passed to the
                        // callback.
                        openParams.put("handle", client.clientHandle);
                        openParams.put("guid", uuidString);
                        openParams.put("type", type);
                        openParams.put("name", name);
                    } catch (JSONException e) {
                        CaptureEventSink.logJsonError(e);
                    }
                    Integer id = requestId;
                    String request;
                    try {
                        request = new JSONObject().put("id", id).put("jsonrpc", "2.0").put("method", "troyopendevice")
                                .put("params", openParams).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        request = null;
                    }
                    client.transport.send(request, new RpcResponseHandler(1, client, openCallback));
                }
            }
        }
    }

    /**
     * While not connected nothing is answered. Other ids get -15. For the status id, a null result
     * from updateSelteVioStatus means success.
     */
    public final void setProperty(DeviceProperty property, ResponseCallback callback) {
        if (!isConnected()) {
            return;
        }
        int propertyId = property.id;
        Log.d("c", "SelteVio: setProperty : property = " + propertyId);
        try {
            // The reply property is an id-only placeholder. For example, value 0 stores 0, opens
            // devices and succeeds, value 5 gets error -18, and a null value throws inside
            // updateSelteVioStatus.
            callback.onComplete(propertyId != -2147352569 ? new ResponseError(-15, "Property not supported") : updateSelteVioStatus(property.value),
                    new DeviceProperty(propertyId, 0, null, null, null, null, null, null, null));
        } catch (Exception e) {
            Log.e("c", "SelteVio: setSelteVioStatus : unknown status", e);
            e.printStackTrace();
            String message = e.getMessage();
            int handle = callback.handle;
            SelteVioConnection connection = callback.connection;
            CaptureError captureError = new CaptureError(-33, 0, message);
            CaptureEventSink client = connection.rpcClient;
            Log.d("a", "SelteVio: setDeviceProperty return not_supported_error");
            client.sendResponse("troysetpropertyresponse", handle, property, captureError);
        }
    }

    /**
     * The error is only logged; either way listeners get a new ConnectionState of the given state.
     */
    public final void updateConnectionState(int state, ResponseError responseError) {
        Log.d("c", "SelteVio: updateConnectionState : error = " + responseError);
        if (responseError != null) {
            notifyConnectionStateListener(new ConnectionState(state));
            return;
        }
        notifyConnectionStateListener(new ConnectionState(state));
    }

    /**
     * Stores the state before any listener work, so isConnected reflects it even with no listener.
     * States 0, 2 and 4 post DISCONNECTED, CONNECTING or READY on the presenter's handler, while 1
     * and 3 post nothing. A null captureExtension throws NullPointerException.
     */
    public final void notifyConnectionStateListener(ConnectionState connectionState2) {
        final int state = connectionState2.state;
        Log.d("c", "SelteVio: notifyConnectionStateListener : connectionState = " + state);
        this.connectionState = connectionState2;
        ChannelListener channelListener = captureExtension.listener;
        if (channelListener != null) {
            StatusPresenter statePresenter = (StatusPresenter) channelListener.presenter;
            if (state == 0) {
                statePresenter.handler.post(new StatusRunnable(statePresenter, "DISCONNECTED", 0));
                return;
            }
            if (state == 2) {
                statePresenter.handler.post(new StatusRunnable(statePresenter, "CONNECTING", 1));
                return;
            }
            if (state == 4) {
                Log.d("SelteVio", "SelteVio is ready");
                statePresenter.handler.post(new StatusRunnable(statePresenter, "READY", 2));
            }
        }
    }

    /**
     * Accepts 0 to 3 and returns null on success or a ResponseError. Work happens only when the
     * value differs from the stored one. For example, stored 1 and new 0 writes 0 and opens
     * devices; stored 0 and new 2 writes 2 and sends troyclose for every record in deviceMap; a
     * repeated value changes nothing.
     */
    public final ResponseError updateSelteVioStatus(Byte status) {
        Log.d("c", "SelteVio: updateSelteVio : status = " + status);

        if (status.byteValue() < 0 || status.byteValue() > 3) {
            return new ResponseError(-18, "Invalid parameter. SelteVioStatus should be from 1 to 4");
        }
        // status 3 is stored as 1
        if (status.byteValue() == 3) {
            status = (byte) 1;
        }

        PreferenceAccessor preferenceAccessor = new PreferenceAccessor((Context) contextRef.get());
        SharedPreferences preferences = preferenceAccessor.preferences;
        // The -1 fallback matches no valid status, so the first write always happens. Without
        // preferences nothing is written, and openDevices then reads the default 1 and opens
        // nothing.
        byte storedStatus = preferences != null ? (byte) preferences.getInt("SelteVioStatus", -1) : (byte) -1;
        if (storedStatus != status.byteValue()) {
            byte newStatus = status;
            SharedPreferences editablePreferences = preferenceAccessor.preferences;
            if (editablePreferences != null) {
                SharedPreferences.Editor editor = editablePreferences.edit();
                editor.putInt("SelteVioStatus", newStatus);
                // commit writes synchronously, so the getSelteVioStatus inside openDevices below
                // already reads the new 0.
                editor.commit();
            }
            if (newStatus == 0) {
                openDevices();
                return null;
            }
            if (newStatus != 1 && newStatus != 2) {
                return new ResponseError(-15, "Property not supported");
            }
            if (deviceMap != null && !this.deviceMap.isEmpty()) {
                // This loop sends the close requests only; it removes nothing from deviceMap
                // itself.
                for (DeviceRecord deviceRecord : (Collection<DeviceRecord>) this.deviceMap.values()) {
                    int handle = deviceRecord.handle;
                    DeviceCloseCallback closeCallback = new DeviceCloseCallback(this, deviceRecord);
                    CaptureEventSink client = rpcClient;
                    Log.d("a", "SelteVio: closeDevice : handle :" + handle);
                    JSONObject closeParams = new JSONObject();
                    try {
                        closeParams.put("handle", handle);
                    } catch (JSONException e) {
                        CaptureEventSink.logJsonError(e);
                    }
                    Integer requestId = client.nextId();
                    String request;
                    try {
                        request = new JSONObject().put("id", requestId).put("jsonrpc", "2.0").put("method", "troyclose")
                                .put("params", closeParams).toString();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        request = null;
                    }
                    client.transport.send(request, new RpcResponseHandler(1, client, closeCallback));
                }
            }
        }
        return null;
    }

    // rethrows checked exceptions unchanged without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so checked exceptions need no throws
        // clause. This always throws, and the caller's throw only satisfies the compiler.
        throw (T) thrown;
    }
}
