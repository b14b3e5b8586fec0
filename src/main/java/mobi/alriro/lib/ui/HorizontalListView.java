/*
 * Rebuilds its children on every layout pass from the adapter, adding only the views that overlap
 * the visible width, each shifted left by the scroll offset nextX, which is then clamped to the
 * content's width. A fling runs on the scroller, and each layout reads the scroller's position and
 * posts another layout until it stops, so scrolling animates through repeated relayout.
 * handleDown, handleFling and the static helpers are the public entry points for touch handling to
 * press children, start flings and mark or shift the scroll.
 */
package mobi.alriro.lib.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import biz.renvania.ffplayerlibx.view.TouchGestureListener;
import widget.AdapterDataObserver;
import widget.TouchForwarder;

/**
 * A horizontally scrolling list: it lays its adapter's views out left to right from the scroll position
 * {@link #nextX}; the gesture listener (kind 4) scrolls, flings, clicks and long-clicks it.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {
    public ListAdapter adapter;
    public boolean dataChanged;
    /**
     * Content-space x of the view's left edge; onLayout clamps it to the range 0 to total child
     * width minus view width.
     */
    public int nextX;
    /**
     * Set to nextX at the end of every layout pass.
     */
    public int currentX;
    public int firstAdapterPosition;
    /**
     * True when a down event stopped a running fling; such a down presses no child.
     */
    public boolean touchBlocked;
    public boolean isScrolling;
    public GestureDetector gestureDetector;
    public View.OnClickListener clickListener;
    private final Scroller scroller;
    private final AdapterDataObserver observer = new AdapterDataObserver(this);
    private View pressedView;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new TouchGestureListener(this));
        setOnTouchListener(new TouchForwarder(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // The one observer is taken off the old adapter before it goes on the new one, so it is
        // registered with at most one adapter.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        resetState();
        removeAllViewsInLayout();
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    /**
     * Stored instead of passed up, since AdapterView's own setOnClickListener throws.
     */
    @Override
    public void setOnClickListener(View.OnClickListener l) {
        clickListener = l;
    }

    public void resetState() {
        nextX = 0;
        currentX = 0;
        firstAdapterPosition = 0;
        dataChanged = false;
        // Stopping the scroller keeps the next layout from reading a leftover fling position into
        // nextX.
        scroller.forceFinished(true);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        // While a fling runs its current x replaces nextX; once it has ended nextX is kept as it
        // is.
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        // Every child is dropped and built again with a null convert view, so state such as a
        // pressed look does not survive a layout.
        removeAllViewsInLayout();
        dataChanged = false;
        int x = 0;
        int height = bottom - top;
        int maxX = 0;
        firstAdapterPosition = -1;
        for (int i = 0; i < adapter.getCount(); i++) {
            View child = adapter.getView(i, null, this);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params == null) {
                params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            // Width is left unconstrained so each child takes its own width; height is forced to
            // this view's height.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            int w = child.getMeasuredWidth();
            int left1 = x - nextX;
            // Only children overlapping 0 to getWidth() are added. With 100 px items, a 250 px
            // view and nextX 120, item 0 spans -120 to -20 and is skipped, items 1 to 3 start at
            // -20, 80 and 180 and are added, item 4 starts at 280 and is skipped.
            if (left1 + w > 0 && left1 < getWidth()) {
                if (firstAdapterPosition < 0) {
                    firstAdapterPosition = i;
                }
                addViewInLayout(child, -1, params, true);
                child.layout(left1, 0, left1 + w, height);
            }
            x += w;
            // After the loop this is total width minus view width, never below 0: five 100 px
            // items in a 250 px view give 250.
            maxX = Math.max(0, x - getWidth());
        }
        // With an empty adapter or no child on screen, the first position falls back to 0.
        if (firstAdapterPosition < 0) {
            firstAdapterPosition = 0;
        }
        // Clamping also stops the scroller, so a fling that runs past either end ends there.
        if (nextX > maxX) {
            nextX = maxX;
            scroller.forceFinished(true);
        }
        if (nextX < 0) {
            nextX = 0;
            scroller.forceFinished(true);
        }
        currentX = nextX;
        // A running fling schedules the next layout, which repeats this pass at the scroller's new
        // position.
        if (!scroller.isFinished()) {
            post(this::requestLayout);
        }
    }

    public void clearPressedState() {
        if (pressedView != null) {
            pressedView.setPressed(false);
        }
        pressedView = null;
        refreshDrawableState();
    }

    /** The index of the child under (x, y), or -1. */
    public int getChildIndex(int x, int y) {
        // Hit rects are in this view's coordinates; the first child in child order whose rect
        // holds the point wins.
        Rect hit = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(hit);
            if (hit.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    public void handleDown(MotionEvent e) {
        // Read before the scroller is stopped: a down that halts a fling only stops it and presses
        // nothing.
        touchBlocked = !scroller.isFinished();
        scroller.forceFinished(true);
        isScrolling = false;
        int index = getChildIndex((int) e.getX(), (int) e.getY());
        if (!touchBlocked && index >= 0) {
            pressedView = getChildAt(index);
            pressedView.setPressed(true);
        }
    }

    public void handleFling(float velocityX) {
        // Velocity is negated because a leftward swipe has negative velocity and must raise nextX;
        // the upper bound is left open and onLayout clamps the result.
        scroller.fling(nextX, 0, (int) -velocityX, 0, 0, Integer.MAX_VALUE, 0, 0);
        requestLayout();
    }

    /**
     * The Boolean is unboxed for the parent call, so passing null throws.
     */
    public void setDisallowParentIntercept(Boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    public static void markScrolling(HorizontalListView view) {
        view.isScrolling = true;
    }

    public static void offsetCurrentX(HorizontalListView view, int dx) {
        view.currentX += dx;
    }
}
