package T7;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): byte buffer: b its size.
 */
public class h_2 {
    public long b;
}
