/*
 * Draws a circular badge: onMeasure records half of the padded width and height, and onDraw uses
 * them to paint a solid disc in the border colour and then a dark grey disc inset by the border
 * width, leaving a ring. The ring thickness is set once in the constructor by converting 3 dp to
 * pixels. Both discs sit in the largest square that fits the halved sizes, centred along the
 * longer side. onDraw never calls super.onDraw, so an image set on this ImageView is not painted.
 */
package mobi.alriro.lib.view.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.DisplayUtil;

import mobi.alriro.lib.sysutillib.R;

public class PathView extends AppCompatImageView {

    private static final int COLOR_STROKE = Color.parseColor("#1DE9B6");// color of the border
    /**
     * Starts as 3 dp and is overwritten in the constructor with the pixel value, which onDraw uses
     * both as the paint width and as the inset between the two discs.
     */
    public float strokeWidth = 3;//The thickness of the border line

    public final Paint fillPaint;
    public final Paint strokePaint;
    public final Drawable buttonDrawable;
    /**
     * Half of the measure-spec size minus padding on each axis; both stay zero until the first
     * onMeasure.
     */
    public float halfWidth;
    public float halfHeight;

    public PathView(Context context) {
        this(context, null);
    }

    public PathView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PathView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Handler mainHandler = new Handler();
        strokePaint = new Paint(3);
        strokeWidth = DisplayUtil.dip2px(getContext(), strokeWidth);
        int strokeColor = COLOR_STROKE;
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeCap(Paint.Cap.ROUND);
        strokePaint.setStrokeWidth(strokeWidth);
        buttonDrawable = getResources().getDrawable(R.drawable.button_save_right);
        new Path();
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(Color.parseColor("#3e3e3e"));
    }

    @Override
    public final void onDraw(Canvas canvas) {
        // Clears no flags and sets anti-aliasing and bitmap filtering for every draw through this
        // canvas, so both oval edges are smoothed.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        // The stroke paint is switched to FILL on every frame, so the border colour is painted as
        // a full disc; the visible ring is only what the inset fill disc leaves uncovered.
        strokePaint.setStyle(Paint.Style.FILL);
        // Largest circle that fits the padded area; the fill disc below is inset by the border
        // width, so a ring of border colour shows around it.
        float drawX = halfWidth < halfHeight ? 0 : (halfWidth - halfHeight);
        float drawY = halfWidth < halfHeight ? (halfHeight - halfWidth) : 0;
        float drawWidth = halfWidth < halfHeight ? halfWidth + halfWidth : halfWidth + halfHeight;
        float drawHeight = halfWidth < halfHeight ? halfWidth + halfHeight : halfHeight + halfHeight;
        // Example for halfWidth 100, halfHeight 150: the rect is 0..200 by 50..250, a square
        // centred in the height.
        canvas.drawOval(new RectF(drawX, drawY, drawWidth, drawHeight), strokePaint);
        // Draw background
        float fillLeft = 0 + strokeWidth + ((halfWidth < halfHeight ? 0 : (halfWidth - halfHeight)));
        float fillTop = 0 + strokeWidth + ((halfWidth < halfHeight ? (halfHeight - halfWidth) : 0));
        float offsetRight = 0 +
                (halfWidth < halfHeight ? halfWidth + halfWidth : halfWidth + halfHeight);

        float offsetBottom = halfWidth < halfHeight ? halfWidth + halfHeight : halfHeight + halfHeight;

        float fillRight = offsetRight - strokeWidth;

        float fillBottom = offsetBottom - strokeWidth;
        canvas.drawOval(new RectF(fillLeft, fillTop, fillRight, fillBottom), fillPaint);
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The subtraction and division are done in int before the float store, so an odd size is
        // truncated: 201 px with no padding gives 100. Sizes come from the specs, not from the
        // dimension that super chose.
        halfWidth = (MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft()) / 2;
        halfHeight = (MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom()) / 2;
    }


}
