/*
 * Carries an absolute path and a file name, both set only in the constructor and read through
 * getters.
 */
package core.utility.camera;

/**
 * Where the camera will save the photo.
 */
public class EventCameraPath {

    private String absolutePath = null;
    private String fileName = null;

    public EventCameraPath(String absolutePath, String fileName) {
        this.absolutePath = absolutePath;
        this.fileName = fileName;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public String getFileName() {
        return fileName;
    }
}
