/*
 * Handler for EventCameraPermission; its method body is empty.
 */
package core.utility.camera;

public class SubscriberCameraPermission {

    public void onCameraPermission(EventCameraPermission event) {

    }
}
