/*
 * Posted by LoadPrintDevice with all print devices; InfoActivity merges the map into its list.
 */
package fr.rentania.develop;

import java.util.Map;

public class EventLoadPrintDeviceList
{
    public Map<String, PrintDeviceModel> map = null;

    public EventLoadPrintDeviceList(Map<String, PrintDeviceModel> map)
    {
        this.map = map;
    }
}
