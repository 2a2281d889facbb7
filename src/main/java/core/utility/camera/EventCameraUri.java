package core.utility.camera;

import android.net.Uri;

/**
 * The FileProvider uri handed to the camera as its output.
 */
public class EventCameraUri {

    private Uri uri = null;

    public EventCameraUri(Uri uri) {
        this.uri = uri;
    }

    public Uri getUri() {
        return uri;
    }
}
