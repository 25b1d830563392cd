package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): holder: a the channel.
 */
public class M_2 {
    public Y0_2 a;
}
