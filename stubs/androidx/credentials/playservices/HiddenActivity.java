// Stand-in for androidx.credentials' play-services HiddenActivity (Google-only, not served): its request code.
package androidx.credentials.playservices;

public final class HiddenActivity {
    public static int c = 1;

    private HiddenActivity() {
    }
}
