package core.utility.camera;

/**
 * Asks the subscriber to check the camera permission, then start the camera.
 */
public class EventCameraPermission {
}
