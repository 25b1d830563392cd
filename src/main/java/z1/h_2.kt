/*
 * Writes the account string and then the flags int to a parcel, so a reader must take them in that
 * order.
 */
package z1

import android.os.Parcel
import android.os.Parcelable

/** The request of a remote call: the account [a] it is made for and its flags [b]. */
class h_2(@JvmField val a: String, @JvmField val b: Int) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(a)
        dest.writeInt(b)
    }
}
