package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): resolve request: c its holder (t1_2-like, c the handler), b its handle.
 */
public class V1_2 {
    public t1_2 c;
    public X1_2 b;
}
