package core.base;

import core.manager.OperationManager;

import java.util.concurrent.atomic.AtomicLong;

/**
 * Work run on OperationManager's pool: fire() queues it, the pool calls run(), which calls
 * execute(). Lower priorities run first. stop() only raises the stop flag, which execute checks.
 */
public abstract class BaseOperation implements Runnable {
    private static final int DEFAULT_PRIORITY = 10;
    private static final AtomicLong NEXT_ID = new AtomicLong();

    private final long uniqueID = NEXT_ID.incrementAndGet();
    private int priority = DEFAULT_PRIORITY;
    protected volatile boolean stop = false;

    public BaseOperation() {
    }

    public BaseOperation(int priority) {
        this.priority = priority;
    }

    public int getPriority() {
        return priority;
    }

    public long getUniqueID() {
        return uniqueID;
    }

    public void stop() {
        stop = true;
    }

    public void fire() {
        OperationManager.instance().enqueue(this);
    }

    @Override
    public void run() {
        execute();
    }

    protected abstract <T> T execute();
}
