package util

import java.nio.charset.Charset

object Encodings {
    @JvmField
    val UTF8: Charset = Charsets.UTF_8
}
