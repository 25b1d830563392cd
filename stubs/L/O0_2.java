// Stand-in for CameraX's stream use case (obfuscated L.O0_2; CameraX is not served); e is the default.
package L;

public final class O0_2 {
    public static final O0_2 e = new O0_2("DEFAULT");

    private final String name;

    private O0_2(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
