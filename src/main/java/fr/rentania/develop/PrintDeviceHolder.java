/*
 * Row view for the info list that shows a print device's id and status text.
 */
package fr.rentania.develop;

import android.view.View;
import android.widget.TextView;

import core.base.BaseModel;
import core.base.BaseViewHolderRecycler;
import core.manager.LogManager;

import fr.rentania.devicemanager.R;

public class PrintDeviceHolder extends BaseViewHolderRecycler<BaseModel>
{

    // ================ attributes ================

    private TextView id     = null;
    private TextView status = null;

    // ================ CTOR ================

    public PrintDeviceHolder(View view)
    {
        super(view);

        id = (TextView) view.findViewById(R.id.id);
        status = (TextView) view.findViewById(R.id.status);
    }

    // =============== methods ===================


    @Override
    public void show(BaseModel item)
    {
        // A null or non-device item is logged, and both fields keep what the reused row held
        // before.
        if (item == null || !(item instanceof PrintDeviceModel)) {
            LogManager.tagDefault().error("item null or not instance of");
            return;
        }

        PrintDeviceModel model = (PrintDeviceModel) item;

        // The id comes from BaseModel and the status from the device model; a device built with
        // the one-argument constructor has a null status.
        id.setText(model.getId());
        status.setText(model.status);
    }
}
