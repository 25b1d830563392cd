package Z1;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): a wrapped task.
 */
public class g0_2 implements Runnable {
    public final Runnable task;

    public g0_2(Runnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
    }
}
