// Stand-in for grpc-okhttp's internal headers builder (its obfuscated form is not served): names and
// values in turn in [a].
package io.grpc.okhttp.internal

class e {
    @JvmField
    val a = ArrayList<String>()
}
