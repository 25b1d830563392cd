package P5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): call status: n the unavailable status, g(text) the same status with a description.
 */
public class o0_2 {
    public static final o0_2 n = new o0_2("UNAVAILABLE", null);
    public final String code;
    public final String description;

    public o0_2(String code, String description) {
        this.code = code;
        this.description = description;
    }

    public o0_2 g(String description) {
        return new o0_2(code, description);
    }
}
