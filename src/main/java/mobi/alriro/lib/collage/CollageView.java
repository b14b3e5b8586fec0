/*
 * A RelativeLayout implementing CollageViewRef that records touch times and routes drag distances
 * to a SwitchLedsLayout. dispatchTouchEvent first stores the time of each touch in a static field
 * shared by all instances. If a SwitchLedsLayout is attached, it turns finger movement into edge
 * changes on it. Otherwise, with interaction off, the event falls back to normal dispatch. The
 * layout round scale and the selected layout container are held as plain fields with getters and
 * setters.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import collage.AgentListener;
import collage.CollageSettings;
import collage.SelectedEditListener;
import collage.MoveListener;

import collage.CollageViewRef;

import collage.puzzle.PuzzleLayoutType;

public class CollageView extends RelativeLayout implements CollageViewRef {
    /**
     * Time in milliseconds of the latest touch seen by any CollageView, set before anything else
     * in dispatchTouchEvent.
     */
    public static long lastTouchTime;

    /**
     * Finger position at the start of a gesture, or at the previous move when the interactive path
     * is used.
     */
    public final PointF lastPoint = new PointF();

    public boolean interactive = true;

    public final Handler handler = new Handler();

    public RelativeLayout selectedLayoutCan;

    public SwitchLedsLayout switchLedsLayout;


    public static final int DEFAULT_MODE = 0;

    public float roundScale = 0;

    public CollageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-1);
        paint.setStrokeWidth(5f);
        new CollageSettings();
    }

    @Override
    public final boolean dispatchTouchEvent(MotionEvent ev) {
        lastTouchTime = System.currentTimeMillis();

        Log.e("onSelectedLayout", "startTime=" + lastTouchTime);


        if (ev.getPointerCount() >= 2) {
            throw null;
        }
        SwitchLedsLayout switchLedsLayout = this.switchLedsLayout;
        PointF last = this.lastPoint;
        if (switchLedsLayout != null) {
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                last.set(ev.getX(), ev.getY());
            } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {


                //  获取手指滑动的距离

                float bottomDistance = ev.getY() - last.y;


                // Distances are measured from the down point, because this branch does not update
                // last on moves. A positive y difference goes to changeBottomMobile, and a zero or
                // negative one goes to changeTopMobile. For example, a down at y 100 and a move to
                // y 70 send -30 to changeTopMobile.
                if (bottomDistance > 0) {
                    this.switchLedsLayout.changeBottomMobile(bottomDistance);
                } else {
                    this.switchLedsLayout.changeTopMobile(bottomDistance);
                }


                float rightDistance = ev.getX() - last.x;


                // Horizontal distance works the same way: a positive value goes right, and a zero
                // or negative value goes left.
                if (rightDistance > 0) {
                    this.switchLedsLayout.changeRightMobile(rightDistance);
                } else {
                    this.switchLedsLayout.changeLeftMobile(rightDistance);
                }
                throw null;

            } else if (ev.getAction() == MotionEvent.ACTION_UP) {
                throw null;
            }
            // While a SwitchLedsLayout is attached, a down is consumed here, as is any action
            // other than move and up.
            return true;
        }

        // With interaction off, the event goes through RelativeLayout's normal dispatch.
        if (!interactive) {
            return super.dispatchTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            last.set(ev.getX(), ev.getY());
            throw null;
        } else if (ev.getAction() == MotionEvent.ACTION_MOVE) {
            float dx = ev.getX() - last.x;
            float dy = ev.getY() - last.y;

            // Unlike the SwitchLedsLayout branch, moves here update the last point, so dx and dy
            // are distances since the previous move.
            last.x = ev.getX();
            last.y = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            throw null;
        }

        throw null;
    }



    public void setFlurryAgentListener(AgentListener l) {
    }





    private final RectF visibleRect = new RectF();




    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {

        super.onSizeChanged(w, h, oldw, oldh);

    }

    public void setLayoutRound(float round){
        throw null;
    }

    /**
     * Only stores the value; no redraw is requested.
     */
    public void setLayoutRoundScale(float roundScale) {
        this.roundScale = roundScale;
    }

    public float getLayoutRoundScale() {
        return roundScale;
    }

    public void setLayoutPadding(float padding) {
        throw null;
    }

    public void setSelectedLayoutCan(RelativeLayout layoutCan) {
        this.selectedLayoutCan = layoutCan;
    }

    public RelativeLayout getSelectedLayoutCan() {
        return selectedLayoutCan;
    }

    @Override
    public final void invalidate() {
        super.invalidate();

    }


    public void setLayoutPuzzle(PuzzleLayoutType layoutType) {
    }

    public void setSeletLayoutColor(int color) {
    }

    public void setOnMoveListener(MoveListener l) {
    }

    public SelectedLayout getSelectedLayout() {
        return null;
    }

    public void setSelectedEditListener(SelectedEditListener l) {
    }
}
