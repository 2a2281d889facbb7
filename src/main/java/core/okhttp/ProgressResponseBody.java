/*
 * Wraps a response body so that each read through its source reports cumulative progress to a
 * listener. contentType and contentLength pass through to the wrapped body. source builds, on
 * first use, one buffered counting source over the original and returns that same source on later
 * calls. Each read adds the bytes it got to a running total and passes the listener the total, the
 * declared length, and whether the end of the stream was reached.
 */
package core.okhttp;

import core.manager.LogManager;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody
{
    public interface DownloadProgressListener
    {
        void onResponseProgress (Response response, long bytesRead, long contentLength, boolean done);
    }

    private BufferedSource bufferedSource = null;
    private final ResponseBody responseBody;
    private final DownloadProgressListener progressListener;
    private final Response response;

    public ProgressResponseBody (Response response, DownloadProgressListener progressListener)
    {
        this.response = response;
        this.responseBody = response.body ();
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType ()
    {
        MediaType mediaType = null;

        if (responseBody == null)
        {
            LogManager.tagDefault ().error ("responseBody null");
        }
        else
        {
            mediaType = responseBody.contentType ();
        }

        return mediaType;
    }

    @Override
    public long contentLength ()
    {
        // This value is returned only when the wrapped body is null; a body of unknown size
        // reports OkHttp's own -1 instead.
        long contentLength = -750512;

        if (responseBody == null)
        {
            LogManager.tagDefault ().error ("responseBody null");
        }
        else
        {
            contentLength = responseBody.contentLength ();
        }

        return  contentLength;
    }

    @Override
    public BufferedSource source ()
    {
        // Built once, so every caller reads the same counting stream and the running total stays
        // cumulative across calls.
        if (bufferedSource == null)
        {
            bufferedSource = Okio.buffer (source (responseBody.source ()));
        }

        return bufferedSource;
    }

    private Source source (Source source)
    {
        return new ForwardingSource (source)
        {
            long totalBytesRead = 0L;

            @Override
            public long read (Buffer sink, long byteCount) throws IOException
            {
                long bytesRead = super.read(sink, byteCount);
                // At end of stream read returns -1, which is not added; for example, reads of
                // 8192, 8192 and then -1 report totals of 8192, 16384 and 16384, with done true
                // only on the last.
                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                // The declared length is passed as the wrapped body reports it, so it can be -1
                // when the server sends no length.
                if (progressListener != null)
                    progressListener.onResponseProgress(response, totalBytesRead, responseBody.contentLength(), bytesRead == -1);

                return bytesRead;
            }
        };
    }
}
