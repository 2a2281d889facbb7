/*
 * Carries no data; its type alone is the message passed to onHideLoadingProgressDialog.
 */
package core.loading;

public class EventHideLoadingProgressDialog{

    public EventHideLoadingProgressDialog(){

    }

}
