/*
 * Row view for the info list that shows the auto-print setting as text.
 */
package fr.rentania.develop;

import android.view.View;
import android.widget.TextView;

import core.base.BaseModel;
import core.base.BaseViewHolderRecycler;
import core.manager.LogManager;

import fr.rentania.devicemanager.R;

public class AutoPrintHolder extends BaseViewHolderRecycler<BaseModel>
{

    // ================ attributes ================

    private TextView name = null;

    // ================ CTOR ================

    public AutoPrintHolder(View view)
    {
        super(view);

        name = (TextView) view.findViewById(R.id.name);
    }

    // =============== methods ===================


    @Override
    public void show(BaseModel item)
    {
        // A null item or one of another type is logged and leaves the row's text as it was.
        if (item == null || !(item instanceof AutoPrintModel)) {
            LogManager.tagDefault().error("item null or not instance of");
            return;
        }

        AutoPrintModel model = (AutoPrintModel) item;

        // String.valueOf turns the boolean into "true" or "false".
        name.setText(String.valueOf(model.auto));
    }
}
