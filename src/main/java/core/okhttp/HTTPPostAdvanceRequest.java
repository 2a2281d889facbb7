/*
 * POST request whose whole JSON body comes from the subclass through buildRequest, which
 * initializeBuilder calls once on each execute.
 */
package core.okhttp;

import core.manager.LogManager;

import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class HTTPPostAdvanceRequest extends HTTPRequest
{
    protected RequestBody requestBody = null;

    public HTTPPostAdvanceRequest ()
    {
        setMethod ("POST");
    }

    @Override
    protected void initializeBuilder ()
    {
        JSONObject parameter = buildRequest ();

        // When buildRequest returns null, requestBody keeps its earlier value, which is null on a
        // first run, and that value is still posted below.
        if (parameter == null)
        {
            LogManager.tagDefault ().error ("parameter null");
        }
        else
        {
            requestBody = RequestBody.create (JSON, parameter.toString ());
        }

        if (builder == null)
        {
            LogManager.tagDefault ().error ("builder null");
        }
        else
        {
            builder.post (requestBody);
        }
    }

    protected abstract JSONObject buildRequest ();
}
