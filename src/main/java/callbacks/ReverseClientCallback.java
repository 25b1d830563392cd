/*
 * Parses the service's JSON reply to an open or close request. Only a successful open keeps the
 * client going; every other outcome ends in notifyClosed, whether it is an error, a close reply or
 * unparsable JSON.
 */
package callbacks;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import protocol.ResponseError;
import rpc.CaptureEventSink;
import rpc.RpcResponseHandler;
import state.ConnectionState;

/**
 * Answer to the reverse client's own requests: kind 1 open (troyopenreverseclient), kind 2 close.
 */
public final class ReverseClientCallback implements RpcResponseHandler {
    public final CaptureEventSink client;
    public final int kind;

    public ReverseClientCallback(CaptureEventSink client, int kind) {
        this.client = client;
        this.kind = kind;
    }

    @Override
    public final void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            JSONObject error = json.optJSONObject("error");
            // Success needs kind 1 and no error object. A missing result or handle throws
            // JSONException and falls through to notifyClosed.
            if (kind == 1 && error == null) {
                // The service gives the reverse client its handle; the connection is then ready
                // and opens its devices if the scanner status is enabled.
                client.clientHandle = json.getJSONObject("result").getInt("handle");
                Log.d("a", "SelteVio: reverse client opened : handle = " + client.clientHandle);
                // State 3 is sent before the transport starts waiting for requests and state 4
                // after it, and only then are the devices opened.
                client.connection.notifyConnectionStateListener(new ConnectionState(3));
                client.transport.waitForRequests();
                client.connection.notifyConnectionStateListener(new ConnectionState(4));
                client.connection.openDevices();
                return;
            }
            if (error != null) {
                Log.d("a", "SelteVio: reverse client error : " + error);
                // optInt and optString fall back to 0 and an empty string when code or message is
                // absent.
                client.connection.lastError = new ResponseError(error.optInt("code"), error.optString("message"));
            }
        } catch (JSONException e) {
            CaptureEventSink.logJsonError(e);
        }
        client.notifyClosed();
    }
}
