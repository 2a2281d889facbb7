/*
 * Base operation that carries an Android Context for loading work, optionally with a priority
 * passed on to BaseOperation. The context is stored as given and returned by getContext.
 */
package core.base;

import android.content.Context;

public abstract class BaseLoad extends BaseOperation
{
    private Context context = null;

    public BaseLoad(Context context)
    {
        this.context = context;
    }

    public BaseLoad(Context context, int priority)
    {
        super(priority);
        this.context = context;
    }


    public Context getContext()
    {
        return context;
    }
}
