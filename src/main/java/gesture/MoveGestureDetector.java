/*
 * Follows the average position of the fingers on a view and reports its movement to the listener.
 * onTouchEvent averages the pointers, then a finger going down or up resets the last point and, if
 * no move is running, asks onMoveBegin whether to start. Each move stores the change since the
 * last point in focusDelta, read through getFocusDelta, and calls onMove. Lifting the last finger
 * or a cancel ends an accepted move with onMoveEnd.
 */
package gesture;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.bumptech.glide.DisplayUtil;

/** Tracks the focus point of the fingers on the view and reports how far it moved since the last event. */
public class MoveGestureDetector {
    private final DisplayUtil listener;
    private final PointF focusDelta = new PointF();
    private float lastX;
    private float lastY;
    private boolean inProgress;

    public MoveGestureDetector(Context context, DisplayUtil listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        float x = 0;
        float y = 0;
        int count = event.getPointerCount();
        boolean up = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP;
        // The lifting finger is still in the event, so it is left out: with fingers at x 100 and
        // 300 and the second lifting, x is 100, not 200.
        int skip = up ? event.getActionIndex() : -1;
        int n = 0;
        for (int i = 0; i < count; i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                n++;
            }
        }
        if (n > 0) {
            x /= n;
            y /= n;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            // Resetting here keeps the jump of the center when a finger joins or leaves from being
            // reported as movement; onMoveBegin is asked again on each finger down until it
            // accepts.
            case MotionEvent.ACTION_POINTER_UP:
                lastX = x;
                lastY = y;
                if (!inProgress) {
                    inProgress = listener.onMoveBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                focusDelta.set(x - lastX, y - lastY);
                // The last point moves only when onMove accepts, so a rejected change builds up:
                // from 100, a rejected move to 103 and then one to 106 gives a delta of 6.
                if (inProgress && listener.onMove(this)) {
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    listener.onMoveEnd(this);
                }
                break;
            default:
                break;
        }
        return true;
    }

    public PointF getFocusDelta() {
        return focusDelta;
    }
}
