/*
 * Handles the service's answer to an open request. It reads the handle from the JSON result and
 * stores a new DeviceRecord under that handle in the connection's device map, where the close
 * callback later removes it by the same handle. If the result cannot be parsed, the error is
 * logged and no device is registered.
 */
package devicecallbacks;

import android.util.Log;

import com.belvomex.capture.seltevio.client.SelteVioConnection;

import org.json.JSONException;
import org.json.JSONObject;

import app.capture.engine.BaseCaptureEngine;
import device.PropertyDevice;
import devices.DeviceRecord;
import rpc.CaptureEventSink;
import rpc.RpcResponseHandler;

/**
 * Registers a device the service has opened under the handle it gave.
 */
public final class DeviceOpenCallback implements RpcResponseHandler {
    public final SelteVioConnection connection;
    public final PropertyDevice device;
    public final String guid;

    public DeviceOpenCallback(SelteVioConnection connection, PropertyDevice device, String guid, int kind) {
        this.connection = connection;
        this.device = device;
        this.guid = guid;
    }

    @Override
    public final void onResponse(String result) {
        try {
            int handle = new JSONObject(result).getInt("handle");
            Log.d("a", "SelteVio: device opened : " + device.getModelName() + " handle = " + handle);
            // The device must also be a BaseCaptureEngine; any other PropertyDevice throws
            // ClassCastException here.
            connection.deviceMap.put(handle, new DeviceRecord(connection, (BaseCaptureEngine) device, handle, guid));
        } catch (JSONException e) {
            CaptureEventSink.logJsonError(e);
        }
    }
}
