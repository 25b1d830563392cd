package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): counter task: b the value read, c its counter.
 */
public class e {
    public long b;
    public Object c;
}
