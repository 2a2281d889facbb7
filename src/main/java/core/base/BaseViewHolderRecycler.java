/*
 * RecyclerView view holder base that caches the item view's Context and Resources at construction.
 * Subclasses bind a model of type K to the item view through show.
 */
package core.base;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolderRecycler<K extends BaseModel> extends RecyclerView.ViewHolder
{
    private Context context = null;
    private Resources resources = null;

    public BaseViewHolderRecycler(View itemView)
    {
        super(itemView);
        this.context = itemView.getContext();
        this.resources = itemView.getResources();
    }

    public Context getContext()
    {
        return context;
    }

    public Resources getResources()
    {
        return resources;
    }

    /**
     * Subclasses fill the item view from the given model here.
     */
    protected abstract void show(K model);
}
