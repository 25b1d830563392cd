// Stand-in for Firebase Auth's API operation base (Google-only, not served): the app it runs for, its
// result callback (e), the multi-factor session (d) and its pending work items (h); a() runs it.
package com.google.android.gms.internal.firebase_auth_api;

import com.google.firebase.FirebaseApp;
import java.util.ArrayList;
import java.util.List;

public abstract class K_2 {
    public FirebaseApp app;
    public Object e;
    public Object d;
    public final List<Object> h = new ArrayList<>();

    public final void f(FirebaseApp firebaseApp) {
        this.app = firebaseApp;
    }

    /** Runs the operation as the service would and returns its result, or throws its failure. */
    public abstract Object a() throws Exception;
}
