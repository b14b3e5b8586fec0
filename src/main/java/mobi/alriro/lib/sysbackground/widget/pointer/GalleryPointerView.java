/*
 * Draws a stroked rectangular frame of the item size, centred horizontally, plus an optional
 * filled equilateral triangle in the vertical space the frame leaves free, pointing at the frame.
 * setItemSize converts the dp size to pixels and sets the stroke width. onSizeChanged turns those
 * values and the direction flags into the shared rect and trianglePath, which onDraw then paints.
 * Size and flags set later take effect only at the next size change.
 */
package mobi.alriro.lib.sysbackground.widget.pointer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.bumptech.glide.DisplayUtil;

public class GalleryPointerView extends View {
    public int itemWidth = 0;
    public int itemHeight = 0;
    public int strokeWidth = 0;

    /**
     * One Paint serves both the frame stroke and the triangle fill, so onDraw sets style and
     * colour before each shape.
     */
    public final Paint paint = new Paint();
    public int itemBorderColor = Color.parseColor("#B6FA2D");
    public int triangleColor = Color.BLUE;

    public boolean triangleState = true;
    public boolean pointToBottom = true;
    public boolean scrapBottom = false;

    public final Context context;
    public final Path trianglePath = new Path();
    public final Rect rect = new Rect();

    public GalleryPointerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public GalleryPointerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public GalleryPointerView(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Width and height are in dp; the stroke is 2dp but at least 1px so the frame never vanishes
     * on low-density screens.
     */
    public final void setItemSize(int width, int height) {
        this.itemWidth = DisplayUtil.dip2px(context, width);
        this.itemHeight = DisplayUtil.dip2px(context, height);
        Log.e("setPointerItemSize", "mItemHeight=" + itemHeight + "--------mItemWidth=" + itemWidth);
        strokeWidth = DisplayUtil.dip2px(context, 2.0F);
        if (strokeWidth == 0) {
            strokeWidth = 1;
        }
        paint.setStrokeWidth(strokeWidth);
    }

    /**
     * The boolean setters only store values and do not invalidate; the geometry reads them in
     * onSizeChanged.
     */
    public void setTriangleState(boolean triangleState){
        this.triangleState = triangleState;
    }

    public void setPointToBottom(boolean pointToBottom){
        this.pointToBottom = pointToBottom;
    }

    public void setScrapBottom(boolean scrapBottom){
        this.scrapBottom = scrapBottom;
    }

    /**
     * Colours are read in onDraw, so they show on the next redraw.
     */
    public void setItemBorderColor(int itemBorderColor){
        this.itemBorderColor = itemBorderColor;

    }

    public void setTriangleColor(int triangleColor){
        this.triangleColor = triangleColor;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(itemBorderColor);
        Log.e("onDraw", "left=" + rect.left + "------top=" + rect.top + "------right=" + rect.right + "------bottom=" + rect.bottom);
        canvas.drawRect(rect, paint);
        if (triangleState) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(triangleColor);
            canvas.drawPath(trianglePath, paint);
        }

    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.e("setPointerItemSize", "h=" + h + "--------w=" + w);

        // Centres the frame, e.g. w=300, itemWidth=200 gives left=50 and right=250.
        rect.left = (w - itemWidth) / 2;
        rect.right = rect.left + itemWidth;
        if (pointToBottom) {
            if (scrapBottom) {
                // Centres the frame vertically, with bottom mirroring top: h=120, itemHeight=100
                // gives top=10 and bottom=110.
                rect.top = (h - itemHeight) / 2;
                rect.bottom = h - rect.top;
            } else {
                // Otherwise the frame sits on the bottom edge, inset by 1dp.
                rect.top = h - itemHeight;
                rect.bottom = h - DisplayUtil.dip2px(getContext(), 1.0F);
            }
        } else {
            rect.top = 0;
            rect.bottom = itemHeight;
        }
        // A 1px stroke gets an extra 1dp lift so its bottom line stays visible.
        if (strokeWidth == 1 && pointToBottom) {
            rect.bottom = rect.bottom - DisplayUtil.dip2px(getContext(), 1.0F);
        }


        trianglePath.reset();
        // The gap g=h-itemHeight is the triangle height, and 2g/1.732 is the base of an
        // equilateral triangle; g=20 gives base 23.
        int trianH = (int) ((h - itemHeight) / 1.732 * 2);
        if (pointToBottom) {
            // Base on the top edge, apex at y=h-itemHeight.
            trianglePath.moveTo((w - trianH) / 2, 0);// 此点为多边形的起点
            trianglePath.lineTo(w / 2, h - itemHeight);
            trianglePath.lineTo((w + trianH) / 2, 0);
            trianglePath.lineTo((w - trianH) / 2, 0);
        } else {
            // Base on the bottom edge, apex at y=itemHeight, the frame's bottom.
            trianglePath.moveTo((w - trianH) / 2, h);// 此点为多边形的起点
            trianglePath.lineTo(w / 2, itemHeight);
            trianglePath.lineTo((w + trianH) / 2, h);
            trianglePath.lineTo((w - trianH) / 2, h);
        }

        trianglePath.close(); // 使这些点构成封闭的多边形
    }

}
