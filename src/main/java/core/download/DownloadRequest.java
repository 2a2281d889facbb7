/*
 * Downloads a file over HTTP through HTTPDownloadFileRequest and writes the reply stream into the
 * folder from ApplicationDownload. The file is named after the text following the last slash of
 * the URL.
 */
package core.download;

import core.manager.LogManager;
import core.okhttp.HTTPDownloadFileRequest;
import core.okhttp.ProgressResponseBody;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadRequest extends HTTPDownloadFileRequest {

    public DownloadRequest(String url, ProgressResponseBody.DownloadProgressListener downloadListener) {
        super(url, downloadListener);
    }

    /**
     * Saves the downloaded file into the app's folder, under the name its address ends with.
     */
    @Override
    protected void processReplyFile(InputStream inputStream) {
        // A URL ending in …/files/app.apk saves as app.apk. A URL ending in '/' gives an empty
        // name.
        File file = new File(ApplicationDownload.createFolderForSaveAll(), url.substring(url.lastIndexOf('/') + 1));
        // FileOutputStream truncates any existing file of that name. Try-with-resources closes
        // only the output stream here.
        try (OutputStream outputStream = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            // The loop copies in 8 KB chunks until read returns -1. It writes just count bytes
            // because a chunk may be partly filled.
            for (int count; (count = inputStream.read(buffer)) != -1; ) {
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            LogManager.tagDefault().error(e.toString());
        }
    }
}
