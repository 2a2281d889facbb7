/*
 * Builds a multipart/form-data POST body from an optional file and a map of string parameters, and
 * can wrap it to report upload progress. The setters return this for chaining and must be called
 * before execute, because HTTPRequest.execute calls initializeBuilder, which reads these fields.
 */
package core.okhttp;

import core.manager.LogManager;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class HTTPMultipartRequest extends HTTPRequest
{
    protected RequestBody requestBody;
    private File file = null;
    private HashMap<String, String> params = new HashMap<>();
    private ProgressRequestBody.UploadProgressListener uploadListener = null;

    public HTTPMultipartRequest ()
    {
        // HTTPRequest only logs this method string; the verb actually sent is POST, from
        // builder.post below.
        setMethod ("MULTIPART");
    }

    public HTTPMultipartRequest setParams (HashMap<String, String> params)
    {
        this.params = params;
        return this;
    }

    public HTTPMultipartRequest setFile (File file)
    {
        this.file = file;
        return this;
    }

    public HTTPMultipartRequest setUploadListener (ProgressRequestBody.UploadProgressListener uploadListener)
    {
        this.uploadListener = uploadListener;
        return this;
    }

    @Override
    protected void initializeBuilder ()
    {
        // Placeholder body that is replaced once the multipart builder has been built.
        requestBody = RequestBody.create (null, new byte[0]);

        int childType = 0;
        byte[] childBytes = null;

        MultipartBody.Builder bodyBuilder = new MultipartBody.Builder ();
        bodyBuilder.setType (MultipartBody.FORM);

        if (childType != 0)
        {
            RequestBody childBody = RequestBody.create (FORM_OCTET_STREAM, childType == 0 ? new byte[0] : childBytes);
            bodyBuilder.addFormDataPart ("request", null, childBody);
        }

        // A null or nonexistent file is skipped silently and does not fail the request.
        if (file != null && file.exists ())
        {
            // The media type is picked by the end of the file name: names ending in png are sent
            // as image/png, and any other name, for example photo.gif, as image/jpeg.
            RequestBody childBodyFile = RequestBody.create (file.getName ().endsWith ("png") ? MEDIA_TYPE_PNG : MEDIA_TYPE_JPG, file);
            bodyBuilder.addFormDataPart ("File", file.getName (), childBodyFile);
        }

        // With no file and no params the builder has no parts, and OkHttp's build throws
        // IllegalStateException; initializeBuilder runs outside execute's try, so that exception
        // leaves execute.
        if (params != null && params.size () > 0)
        {
            for (Map.Entry<String, String> param : params.entrySet ())
            {
                bodyBuilder.addFormDataPart (param.getKey (), param.getValue ());
            }
        }

        requestBody = bodyBuilder.build ();

        if (uploadListener != null)
        {
            // Wrapping comes last, so progress counts the fully encoded multipart bytes,
            // boundaries included.
            requestBody = new ProgressRequestBody (requestBody, uploadListener);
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
}
