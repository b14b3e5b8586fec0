/*
 * Keeps a HorizontalListView in step with its adapter. On a change it marks the data as changed,
 * clears the pressed state and asks for a redraw and a new layout. On invalidation it also resets
 * the view's state and removes every child before laying out again.
 */
package widget;

import android.database.DataSetObserver;

import mobi.alriro.lib.ui.HorizontalListView;

public final class AdapterDataObserver extends DataSetObserver {
    public final HorizontalListView listView;

    public AdapterDataObserver(HorizontalListView horizontalListView) {
        this.listView = horizontalListView;
    }

    @Override // android.database.DataSetObserver
    public final void onChanged() {
        this.listView.dataChanged = true;
        this.listView.clearPressedState();
        this.listView.invalidate();
        this.listView.requestLayout();
    }

    @Override // android.database.DataSetObserver
    public final void onInvalidated() {
        HorizontalListView horizontalListView = this.listView;
        horizontalListView.clearPressedState();
        horizontalListView.resetState();
        // removeAllViewsInLayout does not request a layout by itself, so requestLayout follows.
        horizontalListView.removeAllViewsInLayout();
        horizontalListView.requestLayout();
        horizontalListView.invalidate();
        horizontalListView.requestLayout();
    }
}
