/*
 * Base for GET requests: the constructor sets the verb, and initializeBuilder turns the inherited
 * builder into a GET.
 */
package core.okhttp;

import core.manager.LogManager;

public abstract class HTTPGetRequest extends HTTPRequest
{
    public HTTPGetRequest ()
    {
        setMethod ("GET");
    }

    @Override
    protected void initializeBuilder ()
    {
        // With no builder yet, the request is left unchanged and only an error is logged.
        if (builder == null)
        {
            LogManager.tagDefault ().error ("builder null");
        }
        else
        {
            builder.get ();
        }
    }
}
