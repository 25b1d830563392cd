/*
 * True only on a device reporting Samsung as manufacturer or brand and m55xq as device, all
 * compared ignoring case.
 */
package app.core

import android.os.Build

val isSamsungM55xq: Boolean
    get() {
        val isSamsung = Build.MANUFACTURER.equals("Samsung", ignoreCase = true) ||
                        Build.BRAND.equals("Samsung", ignoreCase = true)
        return isSamsung && Build.DEVICE.equals("m55xq", ignoreCase = true)
    }
