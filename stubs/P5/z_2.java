package P5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): a task with a step m().
 */
public class z_2 {
    public void m() {
    }
}
