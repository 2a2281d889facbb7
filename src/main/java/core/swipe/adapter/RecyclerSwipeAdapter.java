package core.swipe.adapter;

import android.support.v7.widget.RecyclerView;

import core.base.ModelList;

/**
 * RecyclerView adapter over a ModelList whose rows are swipe rows: getSwipeLayoutResourceId names
 * the SwipeLayout in each row.
 */
public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder, T extends ModelList> extends RecyclerView.Adapter<VH> {

    protected T originalList = null;

    public RecyclerSwipeAdapter(T list) {
        originalList = list;
    }

    @Override
    public int getItemCount() {
        return originalList == null ? 0 : originalList.mapSize();
    }

    public abstract int getSwipeLayoutResourceId(int position);
}
