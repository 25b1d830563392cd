/*
 * Single method receiving a raw JSON text; parsing is left to implementers.
 */
package rpc;

/**
 * Takes the body of a JSON-RPC message from the capture service.
 */
public interface RpcResponseHandler {
    void onResponse(String response);
}
