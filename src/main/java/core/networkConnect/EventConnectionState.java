package core.networkConnect;

/**
 * State of the last network check: 0 connected, 1 no network, 2 no internet, 3 server problem.
 */
public class EventConnectionState
{
    private int state = 0;

    public EventConnectionState (int state)
    {
        this.state = state;
    }

    public int getState ()
    {
        return state;
    }
}
