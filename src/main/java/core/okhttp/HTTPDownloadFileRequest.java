/*
 * Base for GET requests whose body is consumed as a byte stream instead of being parsed as JSON.
 * The constructor calls setFile, so HTTPRequest.execute sends the body to processReplyFile. When a
 * listener is given, getClient wraps each network response in a ProgressResponseBody to report
 * download progress.
 */
package core.okhttp;

import core.base.BaseJSONObjectReply;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public abstract class HTTPDownloadFileRequest extends HTTPGetRequest
{
    private ProgressResponseBody.DownloadProgressListener downloadListener;

    public HTTPDownloadFileRequest (String url, ProgressResponseBody.DownloadProgressListener downloadListener)
    {
        this.url = url;
        this.downloadListener = downloadListener;

        setFile();
    }

    @Override
    public OkHttpClient getClient ()
    {
        if (downloadListener != null)
        {
            // A derived client is built on each call so the progress interceptor never reaches the
            // shared client; as a network interceptor it wraps the body as it comes off the
            // network.
            return HttpClientInstance.instance().getClient().newBuilder().addNetworkInterceptor(new Interceptor()
            {
                @Override
                public Response intercept (Chain chain) throws IOException
                {
                    Response originalResponse = chain.proceed(chain.request());
                    return originalResponse.newBuilder().body(new ProgressResponseBody(originalResponse, downloadListener)).build();
                }
            }).build();
        }
        else
        {
            return HttpClientInstance.instance().getClient();
        }
    }

    /**
     * Left empty because requests marked with setFile never take the JSON path that calls
     * processReply.
     */
    @Override
    protected void processReply (BaseJSONObjectReply jsonObjectReply)
    {

    }
}
