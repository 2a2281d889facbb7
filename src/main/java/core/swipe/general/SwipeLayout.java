/*
 * Implements a one-sided swipe row by hand: offset is the surface's horizontal translation, and
 * the drag view's translation follows it. onInterceptTouchEvent takes over a gesture once it
 * passes the touch slop. onTouchEvent moves the surface with the finger and, on release, snaps it
 * fully open or closed. moveTo is the only place offset changes and fires onStartOpen,
 * onStartClose and onUpdate, while settle fires onOpen and onClose.
 */
package core.swipe.general;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A row whose top child (the surface) slides sideways to show the view added with addDrag.
 * Dragging past half of that view's width opens the row on release, less closes it; open() and
 * close() do the same without a drag. Only the left edge is handled: the surface moves right.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        PullOut
    }

    public enum DragEdge {
        Left
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    /**
     * Distance in pixels a finger must move sideways before a touch counts as a drag.
     */
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private View dragView = null;
    /**
     * Surface translation in pixels, from 0 when closed to dragWidth() when fully open.
     */
    private int offset = 0;
    /**
     * The last resting state; only settle changes it.
     */
    private boolean opened = false;
    /**
     * downX, downOffset and downTime are captured on ACTION_DOWN. They give the drag position
     * relative to the start and the release velocity.
     */
    private float downX = 0;
    private int downOffset = 0;
    private long downTime = 0;
    private boolean dragging = false;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode showMode) {
        this.showMode = showMode;
    }

    public void addDrag(DragEdge dragEdge, View view) {
        dragView = view;
        // Places the new view at once for the current offset, without waiting for a layout pass.
        layoutDragView();
    }

    public void addSwipeListener(SwipeListener swipeListener) {
        swipeListeners.add(swipeListener);
    }

    public boolean isOpen() {
        return opened;
    }

    public void open() {
        moveTo(dragWidth());
        settle();
    }

    public void close() {
        moveTo(0);
        settle();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            startDrag(event);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // Each move recomputes the flag. Once it is true this returns true, so the child gets
            // ACTION_CANCEL and the following events come to onTouchEvent.
            dragging = Math.abs(event.getX() - downX) > touchSlop;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startDrag(event);
                break;
            case MotionEvent.ACTION_MOVE:
                // The offset follows the finger from where the touch began. An open row at 200
                // dragged 30 px left goes to 170, and moveTo clamps the result.
                moveTo(downOffset + (int) (event.getX() - downX));
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Elapsed time is at least 1 ms so the velocity never divides by zero. Velocity is
                // in pixels per second: 150 px over 100 ms gives 1500.
                long time = Math.max(1, event.getEventTime() - downTime);
                float xvel = (event.getX() - downX) * 1000f / time;
                for (SwipeListener swipeListener : swipeListeners) {
                    swipeListener.onHandRelease(this, xvel, 0);
                }
                // Snap rule with a 200-px drag view: releasing at offset 101 opens (202 > 200),
                // while releasing at 100 closes (200 is not greater).
                moveTo(offset * 2 > dragWidth() ? dragWidth() : 0);
                settle();
                dragging = false;
                break;
        }
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Reapplies the drag view's translation after every layout, since its resting place
        // depends on its laid-out width.
        layoutDragView();
    }

    private void startDrag(MotionEvent event) {
        downX = event.getX();
        downOffset = offset;
        downTime = event.getEventTime();
        dragging = false;
    }

    private View surface() {
        // The last child is drawn on top, so it is taken as the surface.
        return getChildCount() > 0 ? getChildAt(getChildCount() - 1) : null;
    }

    private int dragWidth() {
        return dragView == null ? 0 : dragView.getWidth();
    }

    /**
     * Moves the surface to newOffset, kept between closed (0) and fully open; the first move away
     * from a settled state tells the listeners an open or a close has started.
     */
    private void moveTo(int newOffset) {
        // Clamp example with a 200-px drag view: -20 becomes 0 and 250 becomes 200. Without a drag
        // view the range is 0 to 0, so the row never moves.
        newOffset = Math.max(0, Math.min(dragWidth(), newOffset));
        if (newOffset == offset) {
            return;
        }
        for (SwipeListener swipeListener : swipeListeners) {
            // Start events fire only when leaving a rest position: closed at 0 gives onStartOpen,
            // and open at full width gives onStartClose. Moves in between give only onUpdate.
            if (offset == 0 && !opened) {
                swipeListener.onStartOpen(this);
            } else if (opened && offset == dragWidth()) {
                swipeListener.onStartClose(this);
            }
        }
        offset = newOffset;
        View surface = surface();
        // When the drag view is the only child it is also surface(). It then skips the surface
        // translation and layoutDragView places it.
        if (surface != null && surface != dragView) {
            surface.setTranslationX(offset);
        }
        layoutDragView();
        for (SwipeListener swipeListener : swipeListeners) {
            swipeListener.onUpdate(this, offset, 0);
        }
    }

    /**
     * Tells the listeners the row has come to rest open or closed, when that changed.
     */
    private void settle() {
        // The offset > 0 test keeps a row whose drag view has zero width from counting as open.
        boolean nowOpen = offset > 0 && offset == dragWidth();
        // An offset midway changes nothing. opened changes only at full width or at 0, and
        // listeners hear only a real change.
        if (nowOpen != opened && (nowOpen || offset == 0)) {
            opened = nowOpen;
            for (SwipeListener swipeListener : swipeListeners) {
                if (opened) {
                    swipeListener.onOpen(this);
                } else {
                    swipeListener.onClose(this);
                }
            }
        }
    }

    /**
     * PullOut: the drag view slides in beside the surface.
     */
    private void layoutDragView() {
        if (dragView != null && showMode == ShowMode.PullOut) {
            // At offset 0 the drag view sits one full width to the left, just off the surface's
            // left edge. At full offset its translation is 0, its laid-out place.
            dragView.setTranslationX(offset - dragWidth());
        }
    }
}
