/*
 * Immutable event carrying one long time value set at construction.
 */
package fr.rentania.print;

public class EventDiffTime
{
    private long time = -750512L;

    public EventDiffTime(long time)
    {
        this.time = time;
    }

    public long getTime()
    {
        return time;
    }
}
