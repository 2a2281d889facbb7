/*
 * Empty callbacks, one for each connection event type, that subclasses override for just the
 * notifications they need; by default each event is ignored.
 */
package core.networkConnect;

public class SubscriberConnection
{
    public void onInternetConnectionState (EventInternetConnectionState event)
    {

    }

    public void onNetworkConnectionState (EventNetworkConnectionState event)
    {

    }

    public void onServerConnectionState (EventServerConnectionState event)
    {

    }

    public void onConnectionState (EventConnectionState event)
    {

    }
}
