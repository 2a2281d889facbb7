package core.base;

import core.swipe.adapter.RecyclerSwipeAdapter;

import fr.rentania.devicemanager.R;

public abstract class BaseAdapterRecyclerSwipe<T extends BaseModelList> extends RecyclerSwipeAdapter<BaseViewHolderRecycler,
        T> {

    /**
     * Initializes the Adapter with a {@link BaseModelList} which will be used
     * as data set for the adapter.
     *
     * @param list The list of data.
     */
    protected BaseAdapterRecyclerSwipe(T list) {
        super(list);
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, so each item layout must contain a view with
        // the id swipe.
        return R.id.swipe;
    }

}
