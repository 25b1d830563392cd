/*
 * Mutable holder filled field by field; every field is null until assigned.
 */
package jsonrpc

import org.json.JSONObject

/** A parsed JSON-RPC response. */
class JsonRpcResponse {
    var jsonrpc: String? = null
    var id: Any? = null
    var error: JsonRpcError? = null
    var result: JSONObject? = null
}
