// Stand-in for Firebase Auth's API settings holder (Google-only, not served): one shared instance.
package com.google.android.gms.internal.firebase_auth_api;

public final class P_2 {
    private static P_2 instance;

    private P_2() {
    }

    public static synchronized P_2 a() {
        if (instance == null) {
            instance = new P_2();
        }
        return instance;
    }
}
