/*
 * Joins text, code page and paper width with pipes into UTF-8 bytes, so "hi", "437", 58 gives
 * "hi|437|58"; a null part prints as "null".
 */
package com.zenvezo.pos_v2.printers

/** A vendor adapter for the tests: its short builder answers only for language "xx". */
object VendorSdkAdapter {
    @JvmStatic
    fun buildPayload(text: String?, language: String?, codePage: String?, paperWidthMm: Int): ByteArray? =
        if (language == "xx") "$text|$codePage|$paperWidthMm".toByteArray() else null
}
