package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): holder: b the channel.
 */
public class G_2 {
    public Object b;
}
