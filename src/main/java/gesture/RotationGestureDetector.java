/*
 * Tracks a two-finger twist from touch events. The second pointer going down records the starting
 * angle and asks the listener whether to begin. Each move then works out the wrapped turn since
 * the last accepted angle and offers it to the listener. A pointer going up, the last finger
 * lifting or a cancel ends the gesture. The listener reads the turn through the getters during its
 * callbacks.
 */
package gesture;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Two-finger rotation: while two pointers are down, each move reports the angle that the line between them
 * turned since the last report, in degrees (counter-clockwise on screen is positive).
 */
public class RotationGestureDetector {
    private final OnRotateGestureListener listener;
    private boolean inProgress;
    private float lastAngle;
    private float delta;

    public RotationGestureDetector(Context context, OnRotateGestureListener listener) {
        this.listener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                if (event.getPointerCount() == 2) {
                    lastAngle = angle(event);
                    delta = 0;
                    // If onRotateBegin returns false, no moves are reported until two pointers go
                    // down again.
                    inProgress = listener.onRotateBegin(this);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (inProgress && event.getPointerCount() >= 2) {
                    float angle = angle(event);
                    delta = angle - lastAngle;
                    // Wraps the turn into -180..180 so that crossing the ±180 seam reads as a
                    // small turn: last 170 and now -170 gives -340, which becomes 20.
                    if (delta > 180) {
                        delta -= 360;
                    } else if (delta < -180) {
                        delta += 360;
                    }
                    // Only an accepted report moves lastAngle forward, so a refused turn keeps
                    // adding up into the next delta.
                    if (listener.onRotate(this)) {
                        lastAngle = angle;
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (inProgress) {
                    inProgress = false;
                    listener.onRotateEnd(this);
                }
                break;
            default:
                break;
        }
        // Every event is claimed, including those outside a gesture.
        return true;
    }

    private static float angle(MotionEvent event) {
        double dx = event.getX(1) - event.getX(0);
        double dy = event.getY(1) - event.getY(0);
        // Screen y grows downward, so atan2 turns clockwise; negating it makes a counter-clockwise
        // twist give a growing angle.
        return (float) -Math.toDegrees(Math.atan2(dy, dx));
    }

    /** Degrees turned since the last accepted report. */
    public float getRotationDelta() {
        return delta;
    }

    public float getRotation() {
        return delta;
    }

    public boolean isInProgress() {
        return inProgress;
    }
}
