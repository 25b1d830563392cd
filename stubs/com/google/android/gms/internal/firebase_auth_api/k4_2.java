// Stand-in for Firebase Auth's internal task holder (Google-only, not served): the operation it serves (b).
package com.google.android.gms.internal.firebase_auth_api;

public final class k4_2 {
    public final Object b;

    public k4_2(Object operation) {
        this.b = operation;
    }
}
