/*
 * A view holder for a footer row with no data to bind. show leaves the item view as it was
 * inflated.
 */
package core.general;

import android.view.View;

import core.base.BaseModel;
import core.base.BaseViewHolderRecycler;

public class EmptyFooterViewHolderRecycler extends BaseViewHolderRecycler<BaseModel> {

    public EmptyFooterViewHolderRecycler(View itemView) {
        super(itemView);
    }

    public void show(BaseModel model) {

    }
}
