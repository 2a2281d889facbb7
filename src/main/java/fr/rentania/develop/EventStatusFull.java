/*
 * Bus event, posted by the bill and call-waiter listeners, whose whole model InfoActivity inserts
 * into its list.
 */
package fr.rentania.develop;

public class EventStatusFull
{

    public StatusModel model = null;

    public EventStatusFull(StatusModel m)
    {
        model = m;
    }
}
