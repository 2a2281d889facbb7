/*
 * Multipart request preset with form fields, each sent as its own text part.
 */
package core.okhttp;

import java.util.HashMap;

public abstract class HTTPMultipartFormRequest extends HTTPMultipartRequest
{
    public HTTPMultipartFormRequest (HashMap<String, String> params)
    {
        setParams (params);
    }
}
