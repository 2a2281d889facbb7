/*
 * Bus event whose status text InfoActivity copies onto the listed model with the same id.
 */
package fr.rentania.develop;

public class EventStatus
{

    public StatusModel model = null;

    public EventStatus(StatusModel m)
    {
        model = m;
    }
}
