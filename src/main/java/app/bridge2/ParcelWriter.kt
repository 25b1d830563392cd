/*
 * Writes a nullable parcelable as a presence int followed by its fields, so the reader must read
 * the int first and expect no fields after a 0.
 */
package app.bridge2

import android.os.Parcel
import android.os.Parcelable

/** Writes call arguments into a parcel. */
object ParcelWriter {
    /** A present value as 1 and its fields; null as 0. */
    @JvmStatic
    fun c(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
