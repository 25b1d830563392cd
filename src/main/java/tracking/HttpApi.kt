package tracking

import okhttp3.OkHttpClient

/** Sends analytics over HTTP with [client]. */
class HttpApi(@JvmField val client: OkHttpClient)
