/*
 * A view holder for rows with no content. show binds nothing, so the item view keeps its inflated
 * state.
 */
package core.general;

import android.view.View;

import core.base.BaseModel;
import core.base.BaseViewHolderRecycler;

public class EmptyViewHolderRecycler extends BaseViewHolderRecycler<BaseModel> {

    public EmptyViewHolderRecycler(View itemView) {
        super(itemView);
    }

    public void show(BaseModel model) {

    }
}
