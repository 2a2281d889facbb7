/*
 * Runs BaseOperation objects on a shared thread pool whose queue orders waiting work with
 * PriorityComparator. enqueue hands an operation to the pool, and cancel removes it from the queue
 * and stops it. stop shuts the pool down and then builds a fresh one right away, so the manager
 * stays usable after stop.
 */
package core.manager;

import core.base.BaseOperation;
import core.general.PriorityComparator;
import core.general.PriorityFuture;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.RunnableFuture;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class OperationManager {
    private static OperationManager instance = null;
    private ExecutorService pool = null;

    private OperationManager() {
        initialize();
    }

    public static OperationManager instance() {
        synchronized(OperationManager.class) {
            if (instance == null) {
                instance = new OperationManager();
            }

            return instance;
        }
    }

    public void enqueue(BaseOperation operation) {
        if (this.pool == null) {
            LogManager.tagDefault().error("pool null");
        } else {
            // execute queues the operation itself; newTaskFor, which wraps work in a
            // PriorityFuture, is only reached through submit with a Callable.
            this.pool.execute(operation);
        }

    }

    public void cancel(BaseOperation operation) {
        if (this.pool == null) {
            LogManager.tagDefault().error("pool null");
        } else {
            // enqueue hands the operation itself to the pool: one still waiting leaves the queue,
            // and one already running is asked to stop.
            ((ThreadPoolExecutor) this.pool).remove(operation);
            operation.stop();
        }
    }

    protected void stop() {
        if (this.pool == null) {
            LogManager.tagDefault().warn("pool null");
        } else {
            // shutdown lets queued and running operations finish on the old pool, while any new
            // work goes to the pool built next.
            this.pool.shutdown();
        }
        this.initialize();
    }

    private void initialize() {
        this.pool = this.initializePool();
    }

    private ExecutorService initializePool() {
        // Extra threads beyond the core count are created only when the queue refuses an offer,
        // and an unbounded PriorityBlockingQueue never refuses. At most corePoolSize threads run,
        // for example 8 on an eight-core device, and maximumPoolSize only sets the queue's initial
        // capacity.
        int corePoolSize = Runtime.getRuntime().availableProcessors();
        int maximumPoolSize = 75;
        long keepAliveTime = 0L;
        return new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.MILLISECONDS, new PriorityBlockingQueue(maximumPoolSize, new PriorityComparator())) {
            @Override
            protected <T> RunnableFuture<T> newTaskFor(Callable<T> callable) {
                RunnableFuture<T> runnableFuture = super.newTaskFor(callable);
                // Casts the callable to BaseOperation, so submitting any other Callable throws
                // ClassCastException.
                return new PriorityFuture<>(runnableFuture, ((BaseOperation)callable).getPriority());
            }
        };
    }
}
