package core.loading;

/**
 * Does nothing by default; subclasses override it to show or hide their own dialog.
 */
public class SubscriberLoadingProgressDialog {

    public void onHideLoadingProgressDialog(EventHideLoadingProgressDialog eventHideLoadingProgressDialog){
        //todo override - use for show/hide loading dialog suitable with app.
    }
}
