/*
 * Pairs a RunnableFuture with an integer priority, read through getPriority, and passes every
 * Future call to the wrapped task. A null wrapped task is tolerated: run logs an error, cancel,
 * isCancelled and isDone return false, and both get methods return null at once without blocking.
 */
package core.general;

import core.manager.LogManager;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class PriorityFuture<T> implements RunnableFuture<T> {

    private RunnableFuture<T> src;
    /**
     * Set once in the constructor. Nothing in this class uses it beyond getPriority.
     */
    private int priority;

    public PriorityFuture(RunnableFuture<T> other, int priority) {
        this.src = other;
        this.priority = priority;
    }

    public int getPriority() {
        return this.priority;
    }

    // all delegate to the wrapped future
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return src == null ? false : src.cancel(mayInterruptIfRunning);
    }

    @Override
    public boolean isCancelled() {
        return src == null ? false : src.isCancelled();
    }

    @Override
    public boolean isDone() {
        return src == null ? false : src.isDone();
    }

    @Override
    public T get() throws InterruptedException, ExecutionException {
        return src == null ? null : src.get();
    }

    @Override
    public T get(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return src == null ? null : src.get(timeout, unit);
    }

    @Override
    public void run() {
        if(src == null) {
            LogManager.tagDefault().error("src null???");
        } else {
            src.run();
        }
    }
}
