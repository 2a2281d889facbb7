/*
 * Event that carries a network link code, CONNECTED or NO_NETWORK; the value is fixed by the
 * constructor and read back through getState.
 */
package core.networkConnect;

public class EventNetworkConnectionState
{
    public static final int CONNECTED = 0;
    public static final int NO_NETWORK = 1;

    private int state = 0;

    public EventNetworkConnectionState (int state)
    {
        this.state = state;
    }

    public int getState ()
    {
        return state;
    }
}
