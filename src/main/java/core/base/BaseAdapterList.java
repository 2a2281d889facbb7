/*
 * ListView adapter over a ModelList that supports filtering. originalList keeps the full data,
 * filterList holds what is shown, and both start as the same list. A subclass's BaseFilter
 * computes the results, and publishResults swaps them into filterList and redraws, so the count
 * and the items follow the last filter.
 */
package core.base;

import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import core.manager.LogManager;

public abstract class BaseAdapterList<T extends ModelList> extends BaseAdapter implements Filterable {
    protected T filterList = null;
    protected T originalList = null;

    protected BaseAdapterList(T list) {
        filterList = list;
        originalList = list;
    }

    @Override
    public int getCount() {
        return filterList == null ? 0 : filterList.mapSize();
    }

    @Override
    public Model getItem(int position) {
        // Positions at or past the filtered size give null rather than an exception.
        return filterList == null || filterList.mapSize() <= position ? null : filterList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return getBaseFilter();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    protected abstract <H extends BaseAdapterList<T>.BaseFilter> H getBaseFilter();

    public abstract class BaseFilter extends Filter {

        protected BaseFilter() {
        }

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (filterResults == null) {
                LogManager.tagDefault().warn("filter result is null");
            } else {
                // filterResults.values must hold a T; the cast is unchecked.
                BaseAdapterList.this.filterList = (T) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }
}
