/*
 * Posts events synchronously with OkHttp: send blocks until the response arrives, and any non-2xx
 * code becomes an IOException, which EventEngine catches to requeue the batch.
 */
package app.network

import app.platform.PlatformConfig
import com.google.gson.Gson
import okhttp3.OkHttpClient
import okhttp3.Request
import java.io.IOException
import java.io.OutputStream

/** Posts events as a JSON array, gzipped when the client settings ask for it. */
class Encoder(config: PlatformConfig, private val gson: Gson = Gson()) {
    private val client = OkHttpClient.Builder().addInterceptor(GzipRequestInterceptor(config)).build()

    /** Sends [events] to [url]; throws IOException unless the server accepts them. */
    fun send(url: String, events: List<Any?>) {
        // The writer is flushed so that JSON still buffered in the OutputStreamWriter reaches the
        // body stream before writing ends.
        val writer: (Any?) -> Unit = { out ->
            (out as OutputStream).writer().let { gson.toJson(events, it); it.flush() }
        }
        val request = Request.Builder().url(url).post(SwitchingRequestBody(1, LazyContent(), writer)).build()
        client.newCall(request).execute().use {
            if (!it.isSuccessful) throw IOException("HTTP ${it.code} from $url")
        }
    }
}
