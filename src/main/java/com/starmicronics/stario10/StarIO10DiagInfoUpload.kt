/*
 * Holds one lazily created shared StarIO10DiagInfoUpload, plus a flag that only code inside the
 * library can set.
 */
package com.starmicronics.stario10

import androidx.annotation.Keep

/**
 * Singleton class for collecting and uploading diagnostic information.
 */
open class StarIO10DiagInfoUpload {

    @Keep
    companion object {
        val instance: StarIO10DiagInfoUpload
            get() {
                // The first check avoids the lock once the instance exists, and the second check
                // inside the lock stops two threads that both saw null from each creating one.
                return uploadInstance ?: synchronized(this) {
                    uploadInstance ?: StarIO10DiagInfoUpload().also {uploadInstance = it}
                }
            }

        private var uploadInstance: StarIO10DiagInfoUpload? = null

        internal var isLogCollectAndUploadEnabled: Boolean = false
    }
}
