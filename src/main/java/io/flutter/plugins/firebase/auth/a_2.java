package io.flutter.plugins.firebase.auth;

import com.google.firebase.auth.FirebaseAuth;

/** Told of each auth-state change of an auth instance. */
public interface a_2 {
    void a(FirebaseAuth auth);
}
