/*
 * One object serves as both an RPC response handler and a barcode callback, forwarding to the same
 * callback, which must implement whichever interface is invoked.
 */
package handlers;

import android.util.Log;

import com.belvomex.capture.seltevio.zxing.scanner.BarcodeCallback;
import com.belvomex.capture.seltevio.zxing.scanner.BarcodeResult;

import org.json.JSONException;
import org.json.JSONObject;

import rpc.CaptureEventSink;

/**
 * Kind 1: unwraps a JSON-RPC answer and hands its result to the callback; an error is logged.
 * Kind 21: passes a decoded barcode of the target view on to the callback.
 */
public final class RpcResponseHandler implements rpc.RpcResponseHandler, BarcodeCallback {
    public final Object callback;

    public RpcResponseHandler(int kind, Object target, Object callback) {
        this.callback = callback;
    }

    @Override
    public final void barcodeResult(BarcodeResult result) {
        ((BarcodeCallback) callback).barcodeResult(result);
    }

    @Override
    public final void onResponse(String response) {
        try {
            JSONObject json = new JSONObject(response);
            if (json.has("error")) {
                // An error answer is only logged, and the callback is never called.
                Log.d("a", "SelteVio: request failed : " + json.get("error"));
                return;
            }
            ((rpc.RpcResponseHandler) callback).onResponse(json.optJSONObject("result") != null ? json.getJSONObject("result").toString() : "{}");
        } catch (JSONException e) {
            // Unparseable response text is logged and also skips the callback.
            CaptureEventSink.logJsonError(e);
        }
    }
}
