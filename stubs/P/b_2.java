package P;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): a cancellable posted callback: a holds the task until it runs or is removed.
 */
import java.util.concurrent.atomic.AtomicReference;

public class b_2 implements Runnable {
    public final AtomicReference<Runnable> a = new AtomicReference<>();

    public b_2(Runnable task) {
        a.set(task);
    }

    @Override
    public void run() {
        Runnable task = a.getAndSet(null);
        if (task != null) {
            task.run();
        }
    }
}
