/*
 * Draws a horizontal seek bar on a 0 to 1000 progress scale and lets the user drag its thumb.
 * onDraw turns the progress field into a filled part of a track that is inset by half a thumb on
 * each side. onTouchEvent turns finger x positions back into progress on the same scale. The
 * dragging flag links the two paths: while a drag is live, setProgress ignores outside values, so
 * the thumb follows only the finger. thumbRadius is raised when a touch lands on the thumb and
 * cleared after release, which shows or hides the round thumb.
 */
package mobi.alriro.ffplayerlib.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.retention.ProgressListener;

import com.bumptech.glide.DisplayUtil;

public class ProgressSeekBar extends View {

    public final int trackHeight;
    public final int thumbSize;

    public final Paint trackPaint;
    public final Paint progressPaint;

    public boolean dragging;

    public final RectF progressRect;
    public final RectF barRect;
    public final RectF thumbRect;
    public RectF track;

    /**
     * Drawn thumb size in pixels. The circle appears only while this is at least trackHeight, and
     * it is drawn with radius thumbRadius / 2 in integer math.
     */
    public int thumbRadius;

    public ProgressSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        int backgroundColor = Color.parseColor("#929294");
        int progressColor = Color.parseColor("#fa251c");

        trackHeight = DisplayUtil.dip2px(context, 2.5f);
        thumbSize = DisplayUtil.dip2px(context, 18f);

        trackPaint = new Paint();
        trackPaint.setColor(backgroundColor);
        trackPaint.setStyle(Paint.Style.FILL);
        trackPaint.setAntiAlias(true);

        progressPaint = new Paint();
        progressPaint.setColor(progressColor);
        progressPaint.setStyle(Paint.Style.FILL);
        progressPaint.setAntiAlias(true);

        progressRect = new RectF();
        barRect = new RectF();
        thumbRect = new RectF();
    }

    public void setListener(ProgressListener listener) {
    }

    /**
     * Position in thousandths of the track width. Touch input keeps it within 0 to 1000, but
     * setProgress stores any value unchecked.
     */
    public int progress = 0;
    /** the lowest progress a count-down reaches */
    public int minProgress = 0;

    public int getProgress() {
        return progress;
    }

    public void setProgress(int p) {
        if(dragging) {
            return;
        }
        this.progress = p;
        invalidate();
    }

    public final Handler handler = new Handler();

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is built once, from the view size at the first draw, and reused after that.
        if(track == null) {
            float left = thumbSize / 2f;
            float top = (getHeight() - trackHeight) / 2f;
            float right = left + getWidth() - thumbSize;
            float bottom = top + trackHeight;

            track = new RectF(left, top, right, bottom);
        }

        RectF progressRect = this.progressRect;
        progressRect.set(track);
        // For example, a 500 px track at progress 250 ends the filled part 125 px right of the
        // track's left edge.
        progressRect.right = track.width() * progress / 1000f + progressRect.left;

        RectF barRect = this.barRect;
        barRect.set(progressRect);


        // barRect is drawn square over the rounded progress bar. Starting it one trackHeight in
        // keeps the rounded left cap visible. Near the end of the track, its right edge is moved
        // to half a trackHeight short of the track end.
        barRect.left += trackHeight;
        if (track.width() - barRect.width() < trackHeight * 2) {
            barRect.right = track.right - trackHeight / 2;
        }


        float cx = progressRect.right;
        float cy = progressRect.top + trackHeight / 2f;

        // The thumb center is clamped so the thumb circle stays inside the view's width.
        if(cx < thumbSize / 2f) {
            cx = thumbSize / 2f;
        }
        if(cx > getWidth() - thumbSize / 2f) {
            cx = getWidth() - thumbSize / 2f;
        }

        // A square as tall as the view, centered on the thumb; onTouchEvent uses it as the hit
        // area for starting a drag.
        thumbRect.set(cx - getHeight() / 2f, cy - getHeight() / 2f, cx + getHeight() / 2f, cy + getHeight() / 2f);

        canvas.drawRoundRect(track, trackHeight / 2f, trackHeight / 2f, trackPaint);
        canvas.drawRoundRect(progressRect, trackHeight / 2f, trackHeight / 2f, progressPaint);
        canvas.drawRect(barRect, progressPaint);

        if (thumbRadius >= trackHeight) {
            canvas.drawCircle(cx, cy, thumbRadius / 2, progressPaint);
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        // Only a down on the thumb or a move leaves this true, and it is the return value, so
        // other events are reported as unhandled. Under Android's touch rules, a down that is not
        // consumed means the rest of that gesture is not delivered here.
        dragging = false;

        if (event.getAction() == MotionEvent.ACTION_DOWN) {

            if (thumbRect.contains(event.getX(), event.getY())) {
                int p;
                dragging = true;
                // Maps x back onto the track. With track.left 9 and width 500, x = 259 gives
                // round(250 * 1000 / 500) = 500. On a down, out-of-range values leave progress
                // unchanged, while moves clamp them.
                p = Math.round((event.getX() - track.left) * 1000f / track.width());
                if (p >= 0 && p <= 1000) {
                    this.progress = p;
                }
                thumbRadius = thumbSize;
                invalidate();
            } else {
                dragging = false;
                thumbRadius = 0;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            int p;
            dragging = true;
            p = Math.round((event.getX() - track.left) * 1000f / track.width());
            this.progress = Math.max(0, Math.min(1000, p));
            invalidate();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            dragging = false;
            // Hiding the thumb is posted to the handler, so it runs after the current event has
            // been handled.
            handler.post(() -> {
                thumbRadius = 0;
                invalidate();
            });
        }
        return dragging;
    }

}
