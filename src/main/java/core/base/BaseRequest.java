/*
 * Operation that enqueues itself on the OperationManager singleton when fired. It counts retries
 * and calls maximumRetry instead of enqueuing once the count reaches five. retry increments the
 * count before firing again.
 */
package core.base;

import core.manager.LogManager;
import core.manager.OperationManager;

public abstract class BaseRequest extends BaseOperation
{
    private int retry = 0;
    private final int MAXIMUM_RETRY = 5;

    public BaseRequest()
    {
    }

    public BaseRequest(int priority)
    {
        super(priority);
    }

    @Override
    public void fire()
    {
        // fire checks the count itself. Once the count is five, firing directly also ends in
        // maximumRetry.
        if (getRetry() < MAXIMUM_RETRY)
        {
            // Without a manager instance the request is only logged. It is neither enqueued nor
            // retried.
            if (OperationManager.instance() == null)
            {
                LogManager.tagDefault().error("operation manager instance null");

            } else
            {
                OperationManager.instance().enqueue(this);
            }
        } else
        {
            maximumRetry();
        }
    }

    public int getRetry()
    {
        return retry;
    }

    public void setRetry()
    {
        this.retry = getRetry() + 1;
    }

    public int replyGeneralErrorType(int type)
    {
        return -750511;
    }

    /**
     * Starting from count 0, the first fire and the next four retry calls enqueue (counts 0 to 4).
     * The fifth retry raises the count to 5, and its fire call then lands in maximumRetry, for
     * five enqueues in total.
     */
    public void retry()
    {
        if (getRetry() < MAXIMUM_RETRY)
        {
            setRetry();
            fire();
        } else
        {
            maximumRetry();
        }
    }

    protected abstract void maximumRetry();
}
