/*
 * Row view for the info list that shows the stored time difference. It passes the model's diff
 * value to LongUtility for hour-minute-second formatting.
 */
package fr.rentania.develop;

import android.view.View;
import android.widget.TextView;

import core.base.BaseModel;
import core.base.BaseViewHolderRecycler;
import core.manager.LogManager;
import core.utility.general.LongUtility;

import fr.rentania.devicemanager.R;

public class DiffTimeHolder extends BaseViewHolderRecycler<BaseModel>
{
    // ================ attributes ================

    private TextView name = null;

    // ================ CTOR ================

    public DiffTimeHolder(View view)
    {
        super(view);

        name = (TextView) view.findViewById(R.id.name);
    }

    // =============== methods ===================

    @Override
    public void show(BaseModel item)
    {
        // A null item or another model type is logged, and the row keeps its previous text, which
        // matters because RecyclerView reuses holders.
        if (item == null || !(item instanceof DiffTimeModel)) {
            LogManager.tagDefault().error("item null or not instance of");
            return;
        }

        DiffTimeModel model = (DiffTimeModel) item;

        name.setText(LongUtility.convertToHourMinuteSecondFormat(model.diff));
    }
}
