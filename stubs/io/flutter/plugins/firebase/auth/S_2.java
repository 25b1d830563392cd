// Stand-in for the Firebase Auth plugin's pigeon message codec; d is the shared instance.
package io.flutter.plugins.firebase.auth;

public final class S_2 {
    public static final S_2 d = new S_2();

    private S_2() {
    }
}
