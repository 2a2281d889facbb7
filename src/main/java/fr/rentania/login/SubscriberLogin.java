/*
 * Plain event-bus subscriber for login results; onLogin does nothing unless overridden.
 */
package fr.rentania.login;

public class SubscriberLogin {

    public void onLogin(EventLogin event) { }

}
