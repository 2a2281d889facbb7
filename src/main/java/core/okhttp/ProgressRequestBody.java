/*
 * Decorates an OkHttp RequestBody so that an upload reports its progress. Content type and length
 * come from the wrapped body. writeTo sends the wrapped body through a counting sink, which calls
 * the listener after each write has reached the real sink.
 */
package core.okhttp;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * Wraps a request body and reports the running byte count to a listener as the body is sent.
 */
public class ProgressRequestBody extends RequestBody
{
    public interface UploadProgressListener
    {
        /**
         * done is true once bytesWritten reaches contentLength.
         */
        void onRequestProgress (long bytesWritten, long contentLength, boolean done);
    }

    private final RequestBody requestBody;
    private final UploadProgressListener progressListener;

    public ProgressRequestBody (RequestBody requestBody, UploadProgressListener progressListener)
    {
        this.requestBody = requestBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType ()
    {
        return requestBody.contentType ();
    }

    @Override
    public long contentLength () throws IOException
    {
        return requestBody.contentLength ();
    }

    @Override
    public void writeTo (BufferedSink sink) throws IOException
    {
        // Read once before writing. If the wrapped body reports -1 for an unknown length, done
        // never becomes true.
        final long contentLength = contentLength ();
        BufferedSink bufferedSink = Okio.buffer (new ForwardingSink (sink)
        {
            // A fresh counter is made on each writeTo call, so a body written a second time counts
            // from zero again.
            long totalBytesWritten = 0L;

            @Override
            public void write (Buffer source, long byteCount) throws IOException
            {
                super.write (source, byteCount);
                totalBytesWritten += byteCount;
                // Example: a 1000-byte body written as 600 then 400 bytes gives the calls (600,
                // 1000, false) and (1000, 1000, true).
                progressListener.onRequestProgress (totalBytesWritten, contentLength, totalBytesWritten == contentLength);
            }
        });
        requestBody.writeTo (bufferedSink);
        // Flushing pushes the last buffered bytes through the counting sink, so the final call,
        // with done true, happens before writeTo returns.
        bufferedSink.flush ();
    }
}
