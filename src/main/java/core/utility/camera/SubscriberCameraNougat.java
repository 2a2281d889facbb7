/*
 * Handlers for the three camera events CameraNougat posts; all are empty.
 */
package core.utility.camera;

public class SubscriberCameraNougat {

    public void onCameraPath(EventCameraPath event) {

    }

    public void onCameraFile(EventCameraFile event) {

    }

    public void onCameraUri(EventCameraUri event) {

    }
}
