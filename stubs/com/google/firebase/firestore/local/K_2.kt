// Stand-in for Firestore's merged row consumers (obfuscated K_2; firebase-firestore is not served).
// Kind 1 sets flags[0] when the row names the overlay migration.
package com.google.firebase.firestore.local

import android.database.Cursor
import java.util.function.Consumer

class K_2(private val flags: Array<Boolean>, private val kind: Int) : Consumer<Cursor> {
    override fun accept(row: Cursor) {
        if (kind == 1 && row.getString(0) == "BUILD_OVERLAYS") flags[0] = true
    }
}
