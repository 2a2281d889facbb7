/*
 * View holder for swipeable rows. The item layout must contain a SwipeLayout with id swipe,
 * holding a view with id khanh that serves as the left drag edge. The constructor sets pull-out
 * mode and registers one listener that forwards every swipe callback, with its arguments
 * unchanged, to a protected handle method. Each handle method is empty, so subclasses override
 * only the events they need.
 */
package core.base;

import android.view.View;

import core.swipe.general.SwipeLayout;

import fr.rentania.devicemanager.R;

public abstract class BaseViewHolderRecyclerSwipe<T extends BaseModel> extends BaseViewHolderRecycler<T>
{
    private SwipeLayout swipeLayout = null;

    public BaseViewHolderRecyclerSwipe(View itemView)
    {
        super(itemView);
        // If the layout has no view with id swipe, this yields null and the next line throws
        // NullPointerException.
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // The drag view is looked up inside the swipe layout, not the whole item view.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Left, swipeLayout.findViewById(R.id.khanh));

        swipeLayout.addSwipeListener(new SwipeLayout.SwipeListener()
        {
            @Override
            public void onStartOpen(SwipeLayout layout)
            {
                handleStartOpen(layout);
            }

            @Override
            public void onOpen(SwipeLayout layout)
            {
                handleOpen(layout);
            }

            @Override
            public void onStartClose(SwipeLayout layout)
            {
                handleStartClose(layout);
            }

            @Override
            public void onClose(SwipeLayout layout)
            {
                handleClose(layout);
            }

            @Override
            public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset)
            {
                handleUpdate(layout, leftOffset, topOffset);
            }

            @Override
            public void onHandRelease(SwipeLayout layout, float xvel, float yvel)
            {
                handleHandRelease(layout, xvel, yvel);
            }
        });
    }

    public SwipeLayout getSwipeLayout()
    {
        return swipeLayout;
    }

    /**
     * Empty hooks; override to react to the matching swipe event.
     */
    protected void handleStartOpen(SwipeLayout layout)
    {

    }

    protected void handleOpen(SwipeLayout layout)
    {

    }

    protected void handleStartClose(SwipeLayout layout)
    {

    }

    protected void handleClose(SwipeLayout layout)
    {

    }

    /**
     * Receives the offsets the SwipeLayout reports in onUpdate.
     */
    protected void handleUpdate(SwipeLayout layout, int leftOffset, int topOffset)
    {

    }

    protected void handleHandRelease(SwipeLayout layout, float xvel, float yvel)
    {

    }
}
