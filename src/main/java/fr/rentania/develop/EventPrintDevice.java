/*
 * Bus event with one print device, which InfoActivity inserts or replaces in its list.
 */
package fr.rentania.develop;

public class EventPrintDevice
{
    public PrintDeviceModel model = null;

    public EventPrintDevice(PrintDeviceModel model)
    {
        this.model = model;
    }
}
