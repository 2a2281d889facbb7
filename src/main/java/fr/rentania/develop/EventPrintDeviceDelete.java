/*
 * Bus event naming a device id, which InfoActivity removes from its list.
 */
package fr.rentania.develop;

public class EventPrintDeviceDelete
{
    public String id = null;

    public EventPrintDeviceDelete(String id)
    {
        this.id = id;
    }
}
