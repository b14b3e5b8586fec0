/*
 * Passes each touch on the view it is attached to into the list view's gesture detector, and
 * reports the event as consumed exactly when the detector handles it.
 */
package widget;

import android.view.MotionEvent;
import android.view.View;

import mobi.alriro.lib.ui.HorizontalListView;

public final class TouchForwarder implements View.OnTouchListener {
    public final HorizontalListView listView;

    public TouchForwarder(HorizontalListView horizontalListView) {
        this.listView = horizontalListView;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View v, MotionEvent event) {
        return this.listView.gestureDetector.onTouchEvent(event);
    }
}
