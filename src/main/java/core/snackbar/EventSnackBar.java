package core.snackbar;

/**
 * Asks the started activity to show the string resource as a snackbar.
 */
public class EventSnackBar {

    private int resourceId = -750511;

    public EventSnackBar(int resourceId) {
        this.resourceId = resourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
}
