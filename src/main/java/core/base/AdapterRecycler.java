/*
 * Base RecyclerView adapter over a ModelList, where the list's mapSize sets the item count and a
 * null list counts as zero items. Subclasses bind the views. This class supplies position-based
 * ids, an EMPTY or BASE view type, and refresh wrappers that forward to the RecyclerView notify
 * calls.
 */
package core.base;

import android.support.v7.widget.RecyclerView;

import core.manager.LogManager;

public abstract class AdapterRecycler<L extends ModelList> extends RecyclerView.Adapter<BaseViewHolderRecycler> {
    /** Constant for list is empty item */
    protected final int EMPTY = 0;
    /** Constant for have base item */
    protected final int BASE = 1;
    /** Constant for have general item */
    protected final int GENERAL = 2;

    protected L originalList = null;

    AdapterRecycler(L list) {
        originalList = list;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so an item's id changes when rows are inserted or removed
        // before it.
        return position;
    }

    @Override
    public int getItemCount() {
        return originalList == null ? 0 : originalList.mapSize();
    }

    @Override
    public int getItemViewType(int position) {
        int type;
        // getItemCount is called rather than the list, so a subclass that overrides the count also
        // changes which type is chosen.
        if (getItemCount() <= 0) {
            type = EMPTY;
            LogManager.tagDefault().warn("empty");
        } else {
            type = BASE;
            LogManager.tagDefault().error("what position " + position);
        }
        return type;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * These wrappers only notify; the caller must change originalList first, e.g. remove the item
     * at 3 and then call refreshDelete(3).
     */
    public void refresh(int position) {
        notifyItemChanged(position);
    }

    public void refreshDelete(int position) {
        notifyItemRemoved(position);
    }

    public void refreshInsert(int position) {
        notifyItemInserted(position);
    }

    public void refreshMove(int from, int to) {
        notifyItemMoved(from, to);
    }

    public void refreshChange(int positionStart, int itemCount) {
        notifyItemRangeChanged(positionStart, itemCount);
    }
}
