package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): holder: f the subchannel.
 */
public class X0_2 {
    public x0_2 f;
}
