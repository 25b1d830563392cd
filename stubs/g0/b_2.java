// Stand-in for androidx's backported-fix manager (obfuscated g0.b_2; not served): the object CameraX's
// BackportedFixQuirk lazily creates. No member of it is called.
package g0;

public final class b_2 {
}
