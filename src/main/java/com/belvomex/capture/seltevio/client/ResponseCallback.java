/*
 * Carries the request handle and kind for a property request that SelteVioConnection answers
 * itself, and turns its outcome into a response. Without an error it hands the property to
 * onGetPropertyResponse or onSetPropertyResponse. With an error it wraps the code and message in a
 * CaptureError and sends troygetpropertyresponse or troysetpropertyresponse with the property it
 * was given.
 */
package com.belvomex.capture.seltevio.client;

import android.util.Log;

import devices.CaptureError;
import protocol.DeviceProperty;
import protocol.ResponseError;
import rpc.CaptureEventSink;

public final class ResponseCallback {
    public final int kind;
    public final SelteVioConnection connection;
    /**
     * The handle from the incoming request, echoed back in the response.
     */
    public final int handle;

    public ResponseCallback(SelteVioConnection c860Client, int handle, int kind) {
        this.kind = kind;
        this.connection = c860Client;
        this.handle = handle;
    }

    public final void onComplete(ResponseError error, DeviceProperty property) {
        // kind 0 answers a get request, any other kind a set request
        switch (this.kind) {
            case 0:
                Log.d("c", "onComplete : error : " + error);
                if (error == null) {
                    this.connection.onGetPropertyResponse(this.handle, property);
                } else {
                    // The error's code and message pass through as given, so a -15 from
                    // getProperty reaches the client as -15.
                    CaptureError captureError = new CaptureError(error.code, 0, error.message);
                    CaptureEventSink client = this.connection.rpcClient;
                    Log.d("a", "SelteVio: getDeviceProperty return not_supported_error");
                    client.sendResponse("troygetpropertyresponse", this.handle, property, captureError);
                }
                return;
            default:
                if (error == null) {
                    this.connection.onSetPropertyResponse(this.handle, property);
                } else {
                    // For a set request the property sent here is the id-only placeholder that
                    // setProperty builds.
                    CaptureError captureError = new CaptureError(error.code, 0, error.message);
                    CaptureEventSink client = this.connection.rpcClient;
                    Log.d("a", "SelteVio: setDeviceProperty return not_supported_error");
                    client.sendResponse("troysetpropertyresponse", this.handle, property, captureError);
                }
                return;
        }
    }
}
