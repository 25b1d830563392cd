package device.util

import android.text.TextUtils

object TextUtils2 {
    @JvmStatic
    fun isEmpty(text: CharSequence?): Boolean = TextUtils.isEmpty(text)
}
