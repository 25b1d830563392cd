// Stand-in for the transport runtime's executor wrapper: runs each task on the executor it wraps.
package P;

import java.util.concurrent.Executor;

public final class e implements Executor {
    private final Executor executor;
    private final int kind;

    public e(Executor executor, int kind) {
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void execute(Runnable command) {
        executor.execute(command);
    }
}
