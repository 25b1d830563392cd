/*
 * Runnable that reports a stored argument to a CallbackTarget, with a true or false flag chosen by
 * the integer mode.
 */
package app.network;

public final class DeferredCallback implements Runnable {

    public final CallbackTarget target;
    public final Object argument;
    public final int mode;

    public DeferredCallback(CallbackTarget target, Object argument, int mode) {
        this.mode = mode;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void run() {
        // Only mode 0 reports true; every other mode, for example 1, calls onResult(false,
        // argument).
        switch (mode) {
            case 0: {
                target.onResult(true, argument);
                break;
            }
            default: {
                target.onResult(false, argument);
                break;
            }
        }
    }
}
