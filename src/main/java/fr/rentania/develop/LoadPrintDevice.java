/*
 * Loader that reads every stored print device through PrintDeviceProvider and posts the map on the
 * event bus.
 */
package fr.rentania.develop;

import android.content.Context;

import core.base.BaseLoad;
import core.manager.EventBusManager;

import java.util.Map;

public class LoadPrintDevice extends BaseLoad
{
    public LoadPrintDevice(Context context)
    {
        super(context);
    }

    @Override
    protected <T> T execute()
    {
        Map<String, PrintDeviceModel> map = PrintDeviceProvider.getAll(getContext());
        EventBusManager.instance().post(new EventLoadPrintDeviceList(map));

        // The result travels by event, so nothing is returned.
        return null;
    }
}
