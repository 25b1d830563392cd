// Stand-in for the Firebase Flutter plugins' generated Pigeon result callback, Result (the plugins
// are not served): c answers with a value, a with an error.
package io.flutter.plugins.firebase.auth;

public interface PigeonResult {
    void c(Object result);

    void a(Throwable error);
}
