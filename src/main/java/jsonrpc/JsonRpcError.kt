package jsonrpc

import holder.ValueHolder

/** The error member of a JSON-RPC response. */
class JsonRpcError(val code: Int, override val message: String, val data: ValueHolder?) : Exception(message)
