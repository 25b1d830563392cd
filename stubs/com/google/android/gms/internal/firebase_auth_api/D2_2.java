// Stand-in for the native-library loader's logger: q formats and logs a message.
package com.google.android.gms.internal.firebase_auth_api;

public class D2_2 {
    public void q(String format, Object... args) {
        android.util.Log.d("LibraryLoader", String.format(format, args));
    }
}
