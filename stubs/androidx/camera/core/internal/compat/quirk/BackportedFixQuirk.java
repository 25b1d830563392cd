// Stand-in for CameraX's BackportedFixQuirk (CameraX is not served): the quirk's shared instance.
package androidx.camera.core.internal.compat.quirk;

public final class BackportedFixQuirk {
    public static final BackportedFixQuirk a = new BackportedFixQuirk();

    private BackportedFixQuirk() {
    }
}
