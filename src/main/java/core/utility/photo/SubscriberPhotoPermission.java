package core.utility.photo;

/**
 * Empty handler; subclasses override onPhotoPermission to react to the event.
 */
public class SubscriberPhotoPermission {

	/* Super class for photo, camera permission */

	public void onPhotoPermission(EventPhotoPermission event) {

	}

}
