/*
 * Filterable recycler adapter. originalList keeps the full data, while filterList, at first the
 * same list, sets the item count and the items. When a subclass's BaseFilter publishes results
 * they replace filterList, the adapter redraws, and then endOfFilter runs as a hook for
 * subclasses.
 */
package core.base;

import android.widget.Filter;
import android.widget.Filterable;

import core.manager.LogManager;

public abstract class BaseAdapterRecyclerFilter<S extends BaseModelList> extends AdapterRecycler<S> implements Filterable {

    private S filterList = null;

    public BaseAdapterRecyclerFilter(S list) {
        super(list);
        filterList = list;
    }

    @Override
    public int getItemCount() {
        // Overrides the base count, so getItemViewType also returns EMPTY when a filter leaves no
        // items.
        return filterList == null ? 0 : filterList.mapSize();
    }

    public BaseModel getItem(int position) {
        return filterList == null || filterList.mapSize() <= position ? null : filterList.get(position);
    }

    @Override
    public Filter getFilter() {
        return getBaseFilter();
    }

    protected abstract <H extends BaseAdapterRecyclerFilter<S>.BaseFilter> H getBaseFilter();

    protected abstract class BaseFilter extends Filter {

        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (filterResults == null) {
                LogManager.tagDefault().warn("filter result is null");
            } else {
                BaseAdapterRecyclerFilter.this.filterList = (S) filterResults.values;
                notifyDataSetChanged();
                endOfFilter();
            }
        }
    }
    /**override nếu muốn xử lý tiếp sau khi filter xong*/
    protected void endOfFilter(){

    }
}
