/*
 * POST request that turns the subclass's string map from buildRequest into a flat JSON object
 * body.
 */
package core.okhttp;

import core.manager.LogManager;

import java.util.HashMap;

import okhttp3.RequestBody;

import org.json.JSONObject;

public abstract class HTTPPostRequest extends HTTPRequest
{
    protected RequestBody requestBody = null;

    public HTTPPostRequest ()
    {
        setMethod ("POST");
    }

    @Override
    protected void initializeBuilder ()
    {
        HashMap<String, String> params = buildRequest ();
        // Every value is written as a JSON string; for example the entry id to 7 becomes
        // {"id":"7"}.
        JSONObject parameter = new JSONObject(params);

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

    protected abstract HashMap<String, String> buildRequest ();
}
