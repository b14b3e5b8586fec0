/*
 * Draws edge hints for a selected collage image layout and positions itself around that layout.
 * setLocationRect grows the given rectangle by the current padding and turns the result into
 * RelativeLayout parameters, so setPaddingLayout must come first for the padding to apply. In
 * SINGLE mode with an image layout set, onDraw asks that layout for its location and draws a line
 * along each edge that getShowOrientation flags. setVisibility plays a show or hide animation only
 * when the visibility actually changes.
 */
package mobi.alriro.lib.collage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import androidx.fragment.app.AnimatorHelpers;

import com.bumptech.glide.DisplayUtil;

import collage.SelectMode;

import layout.HintLayoutListener;

import mobi.alriro.lib.collage.core.ImageLayout;
import mobi.alriro.lib.collage.core.LinePathImageLayout;

public class HintControlLayout extends View implements HintLayoutListener {

    /**
     * Pull button image, decoded again on any draw where it is missing or recycled.
     */
    public Bitmap hintBitmap;
    /**
     * Selection mode read by onDraw. setHintControlState only stores it, so a change shows on the
     * next draw.
     */
    public SelectMode hintState;
    public ImageLayout imageLayout;

    /**
     * Layout rectangle copied in by setLocationRect. It must be set before a SINGLE-mode draw,
     * because onDraw fills this same object from the image layout.
     */
    public RectF locationRect;
    /**
     * locationRect grown by padding on every side; it sets this view's margins and size.
     */
    public RectF paddedRect;
    public float padding;

    /**
     * Anti-aliased paint with the default color and stroke width, used for every hint line.
     */
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public HintControlLayout(Context context) {
        super(context);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (hintBitmap == null || hintBitmap.isRecycled()) {
            hintBitmap = DisplayUtil.decodeResource(getResources(), R.mipmap.img_pull_btn_h);
        }

        if (hintState == SelectMode.ALL) {
            RectF rect = new RectF();
            throw null;
        } else if (hintState == SelectMode.SINGLE && imageLayout != null) {
            // The four fields of the returned Rect act as per-edge flags; a value of 1 means a
            // hint is drawn on that edge.
            Rect orientation = getShowOrientation();
            imageLayout.getLocationRect(this.locationRect);


            PointF startPoint = new PointF();
            PointF endPoint = new PointF();
            // Left edge: a vertical line at locationRect.left, from top to bottom. The height
            // factors are 0, so the lines drawn afterwards cover the same full edge.
            if (orientation.left == 1) {
                startPoint.x = this.locationRect.left;
                startPoint.y = this.locationRect.top + 0f;
                endPoint.x = startPoint.x;
                endPoint.y = this.locationRect.bottom - 0f;
                drawTiltControl(canvas, startPoint, endPoint);
                startPoint.y = this.locationRect.top + this.locationRect.height() * 0f;
                endPoint.y = this.locationRect.bottom - this.locationRect.height() * 0f;
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);

            }
            // Right edge, drawn the same way as the left one, at locationRect.right.
            if (orientation.right == 1) {
                startPoint.x = locationRect.right;
                startPoint.y = locationRect.top + 0f;
                endPoint.x = startPoint.x;
                endPoint.y = this.locationRect.bottom - 0f;
                drawTiltControl(canvas, startPoint, endPoint);
                startPoint.y = this.locationRect.top + this.locationRect.height() * 0f;
                endPoint.y = this.locationRect.bottom - this.locationRect.height() * 0f;
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);
            }
            // Top edge: a horizontal line along locationRect.top, across the full width since the
            // width factors are 0.
            if (orientation.top == 1) {
                startPoint.x = locationRect.left + 0f;
                startPoint.y = locationRect.top;
                endPoint.x = locationRect.right - 0f;
                endPoint.y = startPoint.y;
                drawTiltControl(canvas, startPoint, endPoint);
                startPoint.x = this.locationRect.left + this.locationRect.width() * 0f;
                endPoint.x = this.locationRect.right - this.locationRect.width() * 0f;
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);

            }
            // Bottom edge, drawn like the top one, at locationRect.bottom.
            if (orientation.bottom == 1) {
                startPoint.x = locationRect.left + 0f;
                startPoint.y = locationRect.bottom;
                endPoint.x = locationRect.right - 0f;
                endPoint.y = startPoint.y;
                drawTiltControl(canvas, startPoint, endPoint);
                startPoint.x = this.locationRect.left + this.locationRect.width() * 0f;
                endPoint.x = this.locationRect.right - this.locationRect.width() * 0f;
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);
                canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, linePaint);
            }
            if (imageLayout instanceof LinePathImageLayout) {
                // For line-path layouts, the pull button image is checked again before use and
                // decoded if it is missing or recycled.
                if (hintBitmap == null || hintBitmap.isRecycled()) {
                    hintBitmap = DisplayUtil.decodeResource(getResources(), R.mipmap.img_pull_btn_h);
                }
                Paint.Style style = Paint.Style.FILL;
                throw null;
            }
        }
    }


    public void setHintControlState(SelectMode state) {
        this.hintState = state;
    }

    @Override
    public void setLocationRect(RectF rectF) {
        // The input is copied, so later changes to the caller's rectangle do not move this view.
        // For example, rect (10, 20, 110, 70) with padding 5 gives paddedRect (5, 15, 115, 75):
        // margins 5 and 15, and size 110 by 60.
        locationRect = new RectF(rectF);
        paddedRect = new RectF();
        paddedRect.left = locationRect.left - padding;
        paddedRect.right = locationRect.right + padding;
        paddedRect.top = locationRect.top - padding;
        paddedRect.bottom = locationRect.bottom + padding;
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) paddedRect.width(), (int) paddedRect.height());
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel. Negative
        // margins are cut toward zero instead, so -4.7 becomes -4.
        lp.leftMargin = (int) (paddedRect.left + 0.5f);
        lp.topMargin = (int) (paddedRect.top + 0.5f);
        // The size is set again here with rounding, replacing the cut-off size passed to the
        // constructor; for example, 110.6 becomes 111 rather than 110.
        lp.width = (int) (paddedRect.width() + 0.5f);
        lp.height = (int) (paddedRect.height() + 0.5f);
        setLayoutParams(lp);
    }

    /**
     * Only stored; it takes effect at the next setLocationRect call.
     */
    public void setPaddingLayout(float padding) {
        this.padding = padding;
    }



    public Rect getShowOrientation() {
        Rect showOrientation = new Rect();
        throw null;
    }


    @Override
    public final void changeTopMobile(float yMoveMobile) {

    }

    @Override
    public final void changeLeftMobile(float xMoveMobile) {
    }

    @Override
    public final void changeRightMobile(float xMoveMobile) {
    }

    @Override
    public final void changeBottomMobile(float yMoveMobile) {

    }

    @Override
    public String getName() {

        return null;
    }

    public void setName(String name) {

    }

    /**
     * Stored for onDraw; no redraw is requested.
     */
    public void setImageLayout(ImageLayout layout) {
        this.imageLayout = layout;
    }

    @Override
    public void setVisibility(int visibility) {

        // Animations are swapped only on a real change, so setting the current visibility again
        // plays nothing. The new visibility is applied in both cases.
        if (visibility != this.getVisibility()) {
            // Clearing first stops a running show or hide animation before the other one is
            // attached.
            clearAnimation();
            Animation anim;
            if (visibility == VISIBLE) {
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.show_hint_control_anim);
            } else {
                anim = AnimationUtils.loadAnimation(getContext(), R.anim.hide_hint_control_anim);
            }

            setAnimation(anim);
        }
        super.setVisibility(visibility);
    }

    @Override
    public final void addTopLayout(HintLayoutListener hintLayoutListener) {

    }

    @Override
    public final void addBottomLayout(HintLayoutListener hintLayoutListener) {

    }

    @Override
    public final void addLeftLayout(HintLayoutListener hintLayoutListener) {

    }

    @Override
    public final void addRightLayout(HintLayoutListener hintLayoutListener) {

    }

    @Override
    public final void getLocationRect(RectF rectF) {
        // Copies into the caller's rectangle, so the caller cannot change locationRect through it;
        // locationRect must already be set.
        rectF.set(locationRect);
    }


    public final void drawTiltControl(Canvas canvas, PointF startPoint, PointF endPoint) {
        PointF linePointStart = new PointF();
        PointF linePointEnd = new PointF();
        // Endpoints are ordered by rounded x, with the left one first; when the rounded x values
        // match, the upper point comes first. For example, (100.4, 50) and (100.2, 10) both round
        // to 100, and 10 is higher on screen than 50. The line therefore runs from (100.2, 10) to
        // (100.4, 50).
        if (Math.round(startPoint.x) < Math.round(endPoint.x)) {
            linePointStart.set(startPoint);
            linePointEnd.set(endPoint);
        } else if (Math.round(startPoint.x) == Math.round(endPoint.x)) {
            if (startPoint.y < endPoint.y) {
                linePointStart.set(startPoint);
                linePointEnd.set(endPoint);
            } else {
                linePointStart.set(endPoint);
                linePointEnd.set(startPoint);
            }
        } else {
            linePointStart.set(endPoint);
            linePointEnd.set(startPoint);
        }
        // Both the raw points and the ordered points are logged, together with padding, under the
        // drawTiltControl tag.
        Log.e("drawTiltControl", "paint2 sp.x=" + startPoint.x + "-------sp.y=" + startPoint.y + "-------ep.x=" + endPoint.x + "-------ep.y=" + endPoint.y + "-------padding=" + padding);
        AnimatorHelpers.logValue(new StringBuilder("paint2 x1=").append(linePointStart.x).append("-------y1=").append(linePointStart.y).append("-------x2=")
                .append(linePointEnd.x).append("-------y2=").append(linePointEnd.y).append("-------padding="), padding, "drawTiltControl");
        canvas.drawLine(linePointStart.x, linePointStart.y, linePointEnd.x, linePointEnd.y, linePaint);

    }
}
