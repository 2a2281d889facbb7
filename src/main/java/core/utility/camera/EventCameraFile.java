package core.utility.camera;

import java.io.File;

/**
 * The file the camera saves into; null when it could not be made.
 */
public class EventCameraFile {

    private File file = null;

    public EventCameraFile(File file) {
        this.file = file;
    }

    public File getFile() {
        return file;
    }
}
