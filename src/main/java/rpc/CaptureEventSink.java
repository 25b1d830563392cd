/*
 * Sends one session's responses and events to the capture service as JSON-RPC 2.0 messages with
 * increasing ids, without waiting for answers. Constructing it binds the transport to this session
 * and sets the transport's URL, so it must exist before any send. clientHandle reaching 0 ends the
 * transport's request loop.
 */
package rpc;

import android.content.Context;
import android.util.Log;

import com.belvomex.capture.seltevio.client.SelteVioConnection;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONException;
import org.json.JSONObject;

import devices.CaptureError;
import devices.DeviceStore;
import event.CaptureEvent;
import protocol.DeviceProperty;

/**
 * The reverse client of one connection: its handle at the capture service (0 until the service
 * has opened it), request ids, and the responses and events it sends through its transport.
 */
public final class CaptureEventSink {
    public final RpcClient transport;
    public final SelteVioConnection connection;
    public final DeviceStore deviceStore;
    public final WeakReference contextRef;
    public final int captureHandle;
    public final String scope;
    public int clientHandle;
    public Integer connectRequestId;
    private final AtomicInteger lastId = new AtomicInteger();

    public CaptureEventSink(RpcClient transport, ServerEndpoint endpoint, SelteVioConnection connection, int handle, DeviceStore store, WeakReference contextRef) {
        this.transport = transport;
        this.connection = connection;
        this.captureHandle = handle;
        this.deviceStore = store;
        this.contextRef = contextRef;
        // The context is held weakly; if it is already gone, scope is null.
        Context context = (Context) contextRef.get();
        this.scope = context != null ? context.getPackageName() : null;
        transport.session = this;
        transport.url = endpoint.url;
    }

    public final int nextId() {
        // Ids start at 1 and are unique per session even across threads.
        return lastId.incrementAndGet();
    }

    /**
     * The service has closed the client: the connection then reports itself disconnected.
     */
    public final void notifyClosed() {
        // Zeroing the handle is what stops RpcClient's waitForRequests loop, which polls only
        // while it is non-zero.
        clientHandle = 0;
        connection.disconnect();
    }

    public final void sendResponse(String method, int handle, DeviceProperty property, CaptureError error) {
        try {
            // property must be non-null, since toJson is called on it; error is optional and added
            // only when given.
            JSONObject params = new JSONObject().put("handle", handle).put("property", property.toJson());
            if (error != null) {
                params.put("error", new JSONObject().put("code", error.code).put("message", error.message));
            }
            send(method, params);
        } catch (JSONException e) {
            // A JSON failure is only logged, so the message is dropped rather than thrown.
            logJsonError(e);
        }
    }

    public final void dispatch(int handle, CaptureEvent event) {
        try {
            send("troynotifyevent", new JSONObject().put("handle", handle).put("event", event.toJson()));
        } catch (JSONException e) {
            logJsonError(e);
        }
    }

    private void send(String method, JSONObject params) throws JSONException {
        String request = new JSONObject().put("id", nextId()).put("jsonrpc", "2.0").put("method", method).put("params", params).toString();
        // A null handler means the service's answer is read and then dropped.
        transport.send(request, null);
    }

    public static void logJsonError(JSONException e) {
        Log.e("a", "SelteVio: JSON error", e);
    }
}
