/*
 * Event carrying the id-keyed printer map that LoadPrint posts after reading the stored printers.
 */
package fr.rentania.print;

import java.util.Map;

public class EventLoadPrintList
{
    private Map<String, PrintModel> map = null;

    public EventLoadPrintList(Map<String, PrintModel> map)
    {
        this.map = map;
    }

    public Map<String, PrintModel> getMap()
    {
        return map;
    }
}
