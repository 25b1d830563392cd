// Stand-in for the native-library loader's found library: b the APK's ZipFile, c its entry.
package com.google.android.gms.internal.firebase_auth_api;

public class j_2 {
    public final int kind;
    public Object b;
    public Object c;

    public j_2(int kind, boolean flag) {
        this.kind = kind;
    }
}
