package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): holder: b the subchannel.
 */
public class I_2 {
    public Object b;
}
