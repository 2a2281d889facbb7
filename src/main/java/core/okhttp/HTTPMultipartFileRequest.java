/*
 * Multipart request preset with one file, which is uploaded as its File part.
 */
package core.okhttp;

import java.io.File;

public abstract class HTTPMultipartFileRequest extends HTTPMultipartRequest
{
    public HTTPMultipartFileRequest (File file)
    {
        setFile (file);
    }
}
