/*
 * Implements a one-shot Future that set or setException completes; the first call wins and later
 * ones return false. Completion stores the state in value and then releases the latch that get
 * waits on, while isDone reads value directly. A null result is stored as a private sentinel, so a
 * future completed with null is not mistaken for a pending one. Cancellation is not supported:
 * cancel always returns false.
 */
package app.core;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/** A future whose state is its value: null while pending, a FailureHolder once failed. */
public class ValueFuture implements Future<Object> {
    private static final Object NULL = new Object();

    public volatile Object value;
    private final CountDownLatch done = new CountDownLatch(1);

    public boolean set(Object result) {
        return complete(result == null ? NULL : result);
    }

    public boolean setException(Throwable failure) {
        return complete(new FailureHolder(failure));
    }

    private synchronized boolean complete(Object state) {
        if (value != null) {
            return false;
        }
        // value is written before the latch is released, so a waiter woken by countDown always
        // finds the state set.
        value = state;
        done.countDown();
        return true;
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return false;
    }

    @Override
    public boolean isCancelled() {
        return false;
    }

    @Override
    public boolean isDone() {
        return value != null;
    }

    @Override
    public Object get() throws InterruptedException, ExecutionException {
        done.await();
        return result();
    }

    @Override
    public Object get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        if (!done.await(timeout, unit)) {
            throw new TimeoutException();
        }
        return result();
    }

    private Object result() throws ExecutionException {
        Object state = value;
        if (state instanceof FailureHolder) {
            throw new ExecutionException(((FailureHolder) state).exception);
        }
        return state == NULL ? null : state;
    }
}
