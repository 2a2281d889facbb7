/*
 * Event that carries an internet reachability code, CONNECTED or NO_INTERNET; the constructor sets
 * it once and does not check its range.
 */
package core.networkConnect;

public class EventInternetConnectionState
{
    public static final int CONNECTED = 0;
    public static final int NO_INTERNET = 1;

    private int state = 0;

    public EventInternetConnectionState (int state)
    {
        this.state = state;
    }

    public int getState ()
    {
        return state;
    }
}
