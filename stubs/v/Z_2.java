// Stand-in for the library value that the app's shrinker made the default of its merged lazy
// initialisers (obfuscated v.Z_2; not served). No member of it is called.
package v;

public final class Z_2 {
}
