/*
 * Load step that reads all stored printers through PrintProvider.getAll and posts the id-keyed map
 * as an EventLoadPrintList on the event bus.
 */
package fr.rentania.print;

import android.content.Context;

import core.base.BaseLoad;
import core.manager.EventBusManager;

import java.util.Map;

public class LoadPrint extends BaseLoad
{
    public LoadPrint(Context context)
    {
        super(context);
    }

    @Override
    protected <T> T execute()
    {
        // getAll gives null when the context is null, so listeners may get an event with a null
        // map.
        Map<String, PrintModel> map = PrintProvider.getAll(getContext());
        EventBusManager.instance().post(new EventLoadPrintList(map));
        // The result travels by event, so the return value is always null.
        return null;
    }
}
