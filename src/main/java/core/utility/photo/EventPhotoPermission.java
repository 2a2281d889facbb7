package core.utility.photo;

/**
 * Asks the subscriber to check the storage permission, then open the gallery.
 */
public class EventPhotoPermission {
}
