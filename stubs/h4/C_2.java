// Stand-in for a Compose reflection holder of an analytics SDK's session replay (obfuscated h4.C_2;
// Compose is not served): the holder's shared instance.
package h4;

public final class C_2 {
    public static final C_2 J = new C_2();

    private C_2() {
    }
}
