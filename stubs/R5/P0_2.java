package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): holder: e the channel.
 */
public class P0_2 {
    public Y0_2 e;
}
