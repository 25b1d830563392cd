// Stand-in for Firebase's FirebaseApp (Google-only, not served): one app per name.
package com.google.firebase;

import java.util.HashMap;
import java.util.Map;

public final class FirebaseApp {
    private static final Map<String, FirebaseApp> APPS = new HashMap<>();

    private FirebaseApp() {
    }

    /** The app of this name; an app is made the first time its name is asked for. */
    public static FirebaseApp e(String name) {
        synchronized (APPS) {
            FirebaseApp app = APPS.get(name);
            if (app == null) {
                app = new FirebaseApp();
                APPS.put(name, app);
            }
            return app;
        }
    }
}
