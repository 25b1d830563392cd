package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): holder: c the task.
 */
public class t1_2 {
    public Object c;
}
