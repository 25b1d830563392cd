package R5;

/**
 * Stand-in (library internals the merged app/seltevio/ui/TaskRunner reaches, not usable from their
 * served artifacts): subchannel shutdown task.
 */
import P5.o0_2;

public class q0_2 implements Runnable {
    public final x0_2 subchannel;
    public final o0_2 status;

    public q0_2(x0_2 subchannel, o0_2 status, int kind) {
        this.subchannel = subchannel;
        this.status = status;
    }

    @Override
    public void run() {
        g1_2 transport = subchannel.r;
        if (transport != null) {
            transport.e(status);
        }
    }
}
