/*
 * Receives keyboard hide and show events through no-op handlers that subclasses replace.
 */
package core.keyboard;

public class SubscriberKeyboard {

    public void on(EventHideKeyboard eventHideKeyboard){
        //todo override.
    }

    public void on(EventShowKeyboard eventShowKeyboard){
        //todo override.
    }
}
