// Stand-in for Firebase Auth's FirebaseAuth (Google-only, not served): one instance per app, with its
// app (a), its API client (e_2), its tenant id (k) and the signed-in user id set after a sign-in; its
// AuthStateListener is told of each auth-state change.
package com.google.firebase.auth;

import com.google.android.gms.internal.firebase_auth_api.j_2;
import com.google.firebase.FirebaseApp;
import java.util.HashMap;
import java.util.Map;

public final class FirebaseAuth {
    private static final Map<FirebaseApp, FirebaseAuth> INSTANCES = new HashMap<>();

    public final FirebaseApp a;
    public final j_2 e_2 = new j_2();
    public String k;
    public String currentUser;

    /** Told of each auth-state change of an auth instance. */
    public interface AuthStateListener {
        void onAuthStateChanged(FirebaseAuth auth);
    }

    private FirebaseAuth(FirebaseApp app) {
        this.a = app;
    }

    public static FirebaseAuth getInstance(FirebaseApp app) {
        synchronized (INSTANCES) {
            FirebaseAuth auth = INSTANCES.get(app);
            if (auth == null) {
                auth = new FirebaseAuth(app);
                INSTANCES.put(app, auth);
            }
            return auth;
        }
    }
}
