/*
 * Event that carries a server reachability code, CONNECTED or NO_SERVER; the value is fixed at
 * construction and not range checked.
 */
package core.networkConnect;

public class EventServerConnectionState
{
    public static final int CONNECTED = 0;
    public static final int NO_SERVER = 1;

    private int state = 0;

    public EventServerConnectionState (int state)
    {
        this.state = state;
    }

    public int getState ()
    {
        return state;
    }
}
