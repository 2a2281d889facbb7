/*
 * Recycler adapter over a BaseModelList; its getItem returns null for positions at or past the
 * list size.
 */
package core.base;

public abstract class BaseAdapterRecycler<S extends BaseModelList> extends AdapterRecycler<S> {

    public BaseAdapterRecycler(S list) {
        super(list);
    }

    public BaseModel getItem(int position) {
        return originalList == null || originalList.mapSize() <= position ? null : originalList.get(position);
    }
}
