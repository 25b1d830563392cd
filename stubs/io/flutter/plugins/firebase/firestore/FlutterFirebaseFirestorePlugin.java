// Stand-in for the Firestore Flutter plugin's FlutterFirebaseFirestorePlugin (not served): h holds the database
// instance of each Firebase app by app name, a gives the one for an app.
package io.flutter.plugins.firebase.firestore;

import com.google.firebase.firestore.FirebaseFirestore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class FlutterFirebaseFirestorePlugin {
    public static final Map<String, FirebaseFirestore> h = new ConcurrentHashMap<>();

    private FlutterFirebaseFirestorePlugin() {
    }

    public static FirebaseFirestore a(FirestorePigeonFirebaseApp app) {
        FirebaseFirestore firestore = h.get(app.a);
        if (firestore == null) {
            throw new IllegalStateException("No Firestore instance for app " + app.a);
        }
        return firestore;
    }
}
