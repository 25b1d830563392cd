package io.flutter.plugins.firebase.auth;

/** The plugin host that the multi-factor resolver API is served from. */
public interface AuthHost {
}
