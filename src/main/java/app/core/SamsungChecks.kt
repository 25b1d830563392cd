package app.core

import android.os.Build
import textutil.StringOps

val isSamsungM55xq: Boolean
    get() {
        // Either manufacturer or brand may match, ignoring case, and DEVICE must match as well.
        val isSamsung = Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                        Build.BRAND.equals("Samsung", ignoreCase = true)
        return isSamsung && StringOps.matches(Build.DEVICE, "m55xq")
    }
