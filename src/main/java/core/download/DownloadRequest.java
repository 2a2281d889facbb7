package core.download;

import core.okhttp.HTTPDownloadFileRequest;
import core.okhttp.ProgressResponseBody;

import java.io.InputStream;

public class DownloadRequest extends HTTPDownloadFileRequest {

    public DownloadRequest(String url, ProgressResponseBody.DownloadProgressListener downloadListener) {
        super(url, downloadListener);
    }

    /**
     * Empty override: this subclass reads nothing from the reply stream.
     */
    @Override
    protected void processReplyFile(InputStream inputStream) {

    }
}
