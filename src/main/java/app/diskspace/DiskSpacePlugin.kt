/*
 * Answers Flutter method-channel calls with storage figures from StatFs, turning block counts
 * times block size into megabytes. It also provides a Gson number strategy, a recursive
 * value-to-text formatter, a process-wide increasing timestamp source and a JSON-RPC response
 * parser. onMethodCall dispatches on the method name and replies once per call through the result.
 * format, formatMap and formatCollection call each other, so nested maps, arrays and collections
 * print as bracketed lists. The companion functions use no instance state, but uniqueTimestamp
 * shares the counter UniqueTimestamps.lastNanos with every other caller.
 */
package app.diskspace

import android.os.Build
import android.os.Environment
import android.os.StatFs
import clock.Clock
import com.google.gson.JsonParseException
import com.google.gson.Strictness
import com.google.gson.ToNumberStrategy
import com.google.gson.stream.JsonReader
import com.google.gson.stream.MalformedJsonException
import common.Callback
import holder.ValueHolder
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel
import java.util.concurrent.atomic.AtomicLong
import jsonrpc.JsonRpcError
import jsonrpc.JsonRpcResponse
import org.json.JSONException
import org.json.JSONObject
import time.UniqueTimestamps

class DiskSpacePlugin : Callback, MethodChannel.MethodCallHandler, com.google.firebase.firestore.local.B_2, com.google.protobuf.S_2,
	ToNumberStrategy {

	override fun onMethodCall(call: MethodCall, result: MethodChannel.Result) {
		when (call.method) {
			"getFreeDiskSpaceForPath" -> {
				val argument: Any? = call.argument("path")
				// A missing or non-string "path" argument throws here instead of replying with an
				// error.
				val path = argument!! as String
				val fs = StatFs(path)
				val blockSizeLong = fs.blockSizeLong
				// Reported in megabytes
				result.success((fs.availableBlocksLong * blockSizeLong / 1048576.0f).toDouble())
			}
			"getFreeDiskSpace" -> {
				// Free and total space are measured on the external storage directory, not on an
				// app-specific path.
				val fs = StatFs(Environment.getExternalStorageDirectory().path)
				val blockSizeLong = fs.blockSizeLong
				result.success((fs.availableBlocksLong * blockSizeLong / 1048576.0f).toDouble())
			}
			"getTotalDiskSpace" -> {
				val fs = StatFs(Environment.getExternalStorageDirectory().path)
				val blockSizeLong = fs.blockSizeLong
				// blockCountLong counts all blocks, so this is capacity: 1,000,000 blocks of 4096
				// bytes give 3906.25.
				result.success((fs.blockCountLong * blockSizeLong / 1048576.0f).toDouble())
			}
			"getPlatformVersion" -> result.success("Android " + Build.VERSION.RELEASE)
			else -> result.notImplemented()
		}
	}

	/** Reads a number as the narrowest of Integer, Long or Double that can hold it. */
	@Throws(MalformedJsonException::class)
	override fun readNumber(reader: JsonReader): Number {
		// The narrowest type is tried first: "42" becomes Integer, "3000000000" overflows Int and
		// becomes Long, and "1.5" falls through to Double.
		val value = reader.nextString()
		try {
			return value!!.toInt()
		} catch (e: NumberFormatException) {
			try {
				return value!!.toLong()
			} catch (e2: NumberFormatException) {
				try {
					val parsed = value!!.toDouble()
					if ((parsed.isInfinite() || parsed.isNaN()) && reader.strictness != Strictness.LENIENT) {
						throw MalformedJsonException("JSON forbids NaN and infinities: $parsed; at path ${reader.path}")
					}
					return parsed
				} catch (e3: NumberFormatException) {
					throw JsonParseException("Cannot parse $value; at path ${reader.path}", e3)
				}
			}
		}
	}

	fun formatCollection(collection: Collection<*>): String {
		val builder = StringBuilder("[")
		var index = 0
		for (item in collection) {
			builder.append(format(item))
			// Comparing with size minus one puts separators only between items, and an empty
			// collection yields "[]".
			if (index != collection.size - 1) {
				builder.append(", ")
			}
			index++
		}
		return builder.append("]").toString()
	}

	fun formatMap(map: Map<*, *>): String {
		val builder = StringBuilder("[")
		var index = 0
		for ((key, value) in map) {
			// Maps also use square brackets, with "key : value" entries.
			builder.append(format(key) + " : " + format(value))
			if (index != map.size - 1) {
				builder.append(", ")
			}
			index++
		}
		return builder.append("]").toString()
	}

	fun format(value: Any?): String {
		try {
			// Bytes print as two uppercase hex digits, so a ByteArray holding 10 and -1 prints
			// "[0A, FF]". Other values use toString, and null becomes "null".
			return when (value) {
				is String -> value
				is Byte -> String.format("%02X", value)
				is Map<*, *> -> formatMap(value)
				is Array<*> -> formatCollection(value.asList())
				is IntArray -> formatCollection(value.asList())
				is DoubleArray -> formatCollection(value.asList())
				is FloatArray -> formatCollection(value.asList())
				is CharArray -> formatCollection(value.asList())
				is BooleanArray -> formatCollection(value.asList())
				is LongArray -> formatCollection(value.asList())
				is ShortArray -> formatCollection(value.asList())
				is ByteArray -> formatCollection(value.asList())
				is Collection<*> -> formatCollection(value)
				else -> value.toString()
			}
		} catch (e: Exception) {
			// An exception from any nested element collapses the whole result to "Unknown", not
			// just the failing part.
			return "Unknown"
		}
	}

	/**
	 * The run method from Callback does nothing here.
	 */
	override fun run() {}

	companion object {
		/** Returns a strictly increasing timestamp in nanoseconds. */
		@JvmStatic
		fun uniqueTimestamp(clock: Clock?): String {
			// The millisecond clock is scaled to nanoseconds, and a null clock falls back to
			// system time.
			val nanos = (clock?.currentTimeMillis() ?: System.currentTimeMillis()) * 1000000L
			var next: Long
			do {
				// The loop rereads and retries until compareAndSet succeeds, so concurrent callers
				// never receive the same value.
				val counter: AtomicLong = UniqueTimestamps.lastNanos
				val current = counter.get()
				// If the clock has not passed the last issued value, one is added, so two calls in
				// the same millisecond give 1000000000000 and then 1000000000001.
				next = if (nanos > current) nanos else 1L + current
			} while (!counter.compareAndSet(current, next))
			return next.toString()
		}

		@JvmStatic
		fun parseResponse(json: String): JsonRpcResponse {
			// Text that is not a JSON object becomes JsonParseException("Parse error").
			val root = try {
				JSONObject(json)
			} catch (e: JSONException) {
				throw JsonParseException("Parse error", e)
			}
			val version: String
			val id: Any?
			val error: JsonRpcError?
			val resultHolder: ValueHolder?
			try {
				// A missing "jsonrpc" or error "code" becomes JsonParseException("Invalid request").
				version = root.getString("jsonrpc")
				id = root.opt("id")
				val errorObject = root.optJSONObject("error")
				val resultObject = root.optJSONObject("result")
				// An "error" object takes precedence and any result is dropped; otherwise the
				// result is null when "result" is absent or not an object.
				if (errorObject != null) {
					val code = errorObject.getInt("code")
					val message = errorObject.optString("message", "Unknown - no message provided")
					val data = errorObject.optJSONObject("data")
					error = JsonRpcError(code, message, ValueHolder(data, 18))
					resultHolder = null
				} else {
					resultHolder = ValueHolder(resultObject, 18)
					error = null
				}
			} catch (e: JSONException) {
				throw JsonParseException("Invalid request", e)
			}
			// The result is read back from the holder as a JSONObject, or null when there is an
			// error.
			val result = if (resultHolder != null) resultHolder.value as JSONObject? else null
			val response = JsonRpcResponse()
			response.jsonrpc = version
			response.id = id
			response.error = error
			response.result = result
			return response
		}
	}
}
