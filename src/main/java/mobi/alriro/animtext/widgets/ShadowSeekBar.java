/*
 * Draws a horizontal ruler with a rounded handle and a small image above it, and lets a drag snap
 * the handle to one of nine positions. onTouchEvent maps the finger to the nearest position,
 * stores it in nowPosition, posts the change to the listener and starts an eased slide through
 * scrollBy, which moves handleMove frame by frame with panBy. onDraw reads handleMove for the
 * handle and nowPosition to pick the image. loadImage must fill the images before the first draw,
 * and setNowPosition places the handle without animation.
 */
package mobi.alriro.animtext.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import ease.EaseCurve;
import easing.CubicEaseOutCurve;

import mobi.alriro.animtext.R;

public class ShadowSeekBar extends View {
    private onShadowSeekBarListener listener;

    /**
     * Runs the listener callback and every slide frame; both are posted rather than run inline.
     */
    private Handler mHandler = new Handler();
    private EaseCurve mEasing = new CubicEaseOutCurve(12);

    private int lineSum = 17;//包括首尾的长竖线在内
    private int handleWidth;//填充矩形宽
    private int handleHeight;//矩形高
    private int tickMarkHeight;//长竖线高
    private int microTickMarkHeight;//短竖线高
    private int tickMarkWidth;//竖线宽
    private int barWidth;//底色线段的高
    private int barMaxHeight;//刻度区域高
    private int promptWidth;//上方字提示图片宽
    private int promptHeight;//上方字提示图片高
    private int barMarginTop;//刻度边框线顶部距指示view顶部的距离


    private PointF pointStart;
    private PointF pointEnd;
    private RectF handleRect;
    private RectF promptRect;


    private int position;//手指对应的刻度位置
    private int nowPosition;//当前选中的位置
    private Bitmap[] promptBitmaps;//上方提示的文字Image
    private Paint paint;
    private Paint handlePaint;
    private Paint paintC = new Paint();
    /**
     * Pixel x of the handle centre in the translated canvas, where 0 is the bar's left end; it is
     * an int, so each fractional step that panBy adds is truncated.
     */
    private int handleMove;//矩形相对view左边的位移
    private boolean isScrollBy;
    private boolean isTouch;
    /**
     * Number of snap positions, one per prompt image. The 17 ticks leave 16 gaps, so every second
     * tick, the long one, sits on a snap position.
     */
    private int seekbarsize=9;
    private int slideOffset;

    public ShadowSeekBar(Context context) {
        this(context, null);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ShadowSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iniView();
    }

    private void iniView() {
        handleWidth=3;
        handleHeight=30;
        tickMarkHeight=15;
        microTickMarkHeight = 8;
        tickMarkWidth=1;
        barWidth=2;
        barMaxHeight=30;
        promptWidth=30;
        promptHeight=23;
        barMarginTop=30;
        // Each raw size is passed through dip2px, and all drawing and hit-testing below uses only
        // the converted values.
        handleWidth = com.bumptech.glide.DisplayUtil.dip2px(getContext(), handleWidth);
        handleHeight = com.bumptech.glide.DisplayUtil.dip2px(getContext(), handleHeight);
        tickMarkHeight = com.bumptech.glide.DisplayUtil.dip2px(getContext(), tickMarkHeight);
        microTickMarkHeight = com.bumptech.glide.DisplayUtil.dip2px(getContext(), microTickMarkHeight);
        tickMarkWidth = com.bumptech.glide.DisplayUtil.dip2px(getContext(), tickMarkWidth);
        barWidth = com.bumptech.glide.DisplayUtil.dip2px(getContext(), barWidth);
        barMaxHeight = com.bumptech.glide.DisplayUtil.dip2px(getContext(), barMaxHeight);
        promptWidth=com.bumptech.glide.DisplayUtil.dip2px(getContext(), promptWidth);
        promptHeight=com.bumptech.glide.DisplayUtil.dip2px(getContext(), promptHeight);
        barMarginTop = com.bumptech.glide.DisplayUtil.dip2px(getContext(), barMarginTop);

        paint=new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_color_new));

        handlePaint=new Paint();
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setColor(getContext().getResources().getColor(R.color.edit_shadow_seekbar_thumb_colornew));

        pointStart = new PointF();
        pointEnd = new PointF();
        handleRect = new RectF();
        promptRect = new RectF();
    }

    //刻度尺长度
    private int getBarWidth() {
        // The bar stops half a prompt width short of each edge, so a prompt image centred on
        // either end still fits; a 360px view with a 40px prompt gives a 320px bar.
        return getWidth() - promptWidth;
    }

//第一次进入时手动设置nowPosition,使画出，handlerMove的位置。
    private void applyNowPosition(){
        setNowPosition(nowPosition);
    }

    //移动矩形块
    private void panBy(double dx, double dy) {
        handleMove += dx;
        invalidate();
    }

    public void loadImage(){
        // The array order matches nowPosition 0 to 8, and onDraw indexes it directly, so all nine
        // slots must exist; a null or recycled entry is only skipped when drawing.
        promptBitmaps = new Bitmap[]{com.bumptech.glide.DisplayUtil.decodeAsset(getResources(), "text/shadows/img_text_shadow_path_01.png")//0
                , com.bumptech.glide.DisplayUtil.decodeAsset(getResources(), "text/shadows/img_text_shadow_path_02.png")//1
                , com.bumptech.glide.DisplayUtil.decodeAsset(getResources(), "text/shadows/img_text_shadow_path_03.png")//2
                , com.bumptech.glide.DisplayUtil.decodeAsset(getResources(), "text/shadows/img_text_shadow_path_04.png")//3
                , com.bumptech.glide.DisplayUtil.decodeAsset(getResources(), "text/shadows/img_text_shadow_path_05.png")//4
                , com.bumptech.glide.DisplayUtil.decodeAsset(getResources(), "text/shadows/img_text_shadow_path_06.png")//5
                , com.bumptech.glide.DisplayUtil.decodeAsset(getResources(), "text/shadows/img_text_shadow_path_07.png")//6
                , com.bumptech.glide.DisplayUtil.decodeAsset(getResources(), "text/shadows/img_text_shadow_path_08.png")//7
                , com.bumptech.glide.DisplayUtil.decodeAsset(getResources(), "text/shadows/img_text_shadow_path_09.png")};//8
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Shifting by half a prompt width puts x = 0 at the bar's left end, so the handle, its
        // prompt and handleMove share one coordinate system.
        canvas.translate(promptWidth / 2f, 0);
        pointStart.x = 0;
        pointStart.y = barMarginTop + barMaxHeight / 2f;
        pointEnd.x = getBarWidth();
        pointEnd.y = barMarginTop + barMaxHeight / 2f;
        paint.setStrokeWidth(barWidth);
        canvas.drawLine(pointStart.x, pointStart.y, pointEnd.x, pointEnd.y, paint);
        paint.setStrokeWidth(tickMarkWidth);
        // On a 320px bar the 17 ticks are 20px apart; even ticks are long and opaque, odd ticks
        // short and drawn at alpha 178.
        for (int i = 0; i < lineSum; ++i) {
            float startX = (float) getBarWidth() / (float) (lineSum - 1) * i;
            if (i % 2 == 0) {
                pointStart.y = barMarginTop + (barMaxHeight - tickMarkHeight) / 2f;
                pointEnd.y = pointStart.y + tickMarkHeight;
                paint.setAlpha(255);

            } else {
                pointStart.y = barMarginTop + (barMaxHeight - microTickMarkHeight) / 2f;
                pointEnd.y = pointStart.y + microTickMarkHeight;
                paint.setAlpha(178);

            }
            pointStart.x = startX;
            pointEnd.x = startX;
            canvas.drawLine(pointStart.x, pointStart.y, startX, pointEnd.y, paint);
        }
        handleRect.set(handleMove - handleWidth / 2f, barMarginTop, handleMove + handleWidth / 2f, barMarginTop + handleHeight);
        canvas.drawRoundRect(handleRect, handleWidth / 2f, handleWidth / 2f, handlePaint);

        promptRect.set(handleMove - promptWidth / 2f, 0, handleMove + promptWidth / 2f, promptHeight);
        Bitmap bitmap = promptBitmaps[nowPosition];
        if(bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), promptRect, null);
        }
    }

    private Handler handler = new Handler();

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // handleMove depends on getWidth, so each size change re-places the handle for the stored
        // position, 100 ms later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                applyNowPosition();
            }
        },100);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning isTouch claims the gesture from ACTION_DOWN on and releases it on ACTION_UP;
        // other actions such as ACTION_CANCEL leave the flag as it was.
        if(event.getAction() == MotionEvent.ACTION_DOWN){
            isTouch =true;
        } else if(event.getAction() == MotionEvent.ACTION_UP) {
            isTouch =false;
        }else if(event.getAction() == MotionEvent.ACTION_MOVE) {
            // Subtracting half the prompt width converts the finger x into the translated
            // coordinates that onDraw uses.
            slideOffset=Math.round(event.getX() - promptWidth / 2f);
            position=0;
            float remove=-1;
            // Finds the snap position within half a step of the finger. On a 320px bar the step is
            // 40px, so slideOffset 95 is 15px from 80, giving position 2 and remove 80. An offset
            // exactly halfway, such as 100, or half a step past either end matches nothing, which
            // leaves remove at -1 and position at 9.
            while(position<seekbarsize){
                if(Math.abs(slideOffset-(getBarWidth()/(float)(seekbarsize-1)*position))<getBarWidth()/(float)(seekbarsize-1)/2){
                    remove=getBarWidth()/(float)(seekbarsize-1)*position;
                    break;
                }
                position++;
            }


            // A change needs a match, a new position and no slide already running; nowPosition
            // switches at once, so the image flips before the handle arrives.
            if (!isScrollBy && remove!=-1 &&  position!=nowPosition) {
                nowPosition = position;
                final int changedPosition = position;
                // The callback is posted so it runs after this touch event is handled;
                // changedPosition keeps the value in case a later drag changes position.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(listener!=null) {
                            listener.onChanged(changedPosition);
                        }
                    }
                });
                // Starts an 80 ms slide over the distance from the handle to the target; the
                // rounded target pixel becomes the final handleMove.
                scrollBy(remove - handleMove, 0, 80, Math.round(remove));
            }
        }
        return isTouch;
    }

    /**
     * Afterwards promptBitmaps is null, so loadImage has to run again before the next draw.
     */
    public void releaseImage(){
        if(promptBitmaps!= null){
            for (Bitmap b: promptBitmaps) {
                if(b != null && !b.isRecycled()) {
                    b.recycle();
                }
            }
        }
        promptBitmaps = null;
    }

    //滑动过程
    public void scrollBy(final float dx, final float dy, final double duration, int nowPosition){//其中duration表示最终切换动画所持续的时间
            final long startTime =System.currentTimeMillis();

            isScrollBy =true;
            mHandler.post(new Runnable() {
                double oldX = 0;
                double oldY = 0;

                @Override
                public void run() {
                    long curTime =System.currentTimeMillis();
                    double d = Math.min(duration, curTime - startTime);
                    // The easing gives the total distance covered after d ms, and each frame pans
                    // only the difference from the previous total, so the steps add up to the
                    // eased value.
                    double newX = ((CubicEaseOutCurve) mEasing).x(d, dx, duration);
                    double newY = ((CubicEaseOutCurve) mEasing).x(d, dy, duration);
                    panBy(newX - oldX, newY - oldY);
                    oldX = newX;
                    oldY = newY;
                    // Frames re-post themselves until the elapsed time reaches duration; the last
                    // frame clears isScrollBy and snaps handleMove to the target, which restores
                    // the amount lost to integer truncation.
                    if (d < duration) {
                        mHandler.post(this);
                    } else{
                        isScrollBy =false;
                        handleMove=nowPosition;
                        invalidate();
                    }
                }
            });

    }

    public void setListener(onShadowSeekBarListener listener) {
        this.listener = listener;
    }

    public void setNowPosition(int nowPosition) {
        this.nowPosition = nowPosition;
        // Maps a position to pixels: on a 320px bar, position 3 gives 120. The value is also the
        // index into promptBitmaps, so it must stay between 0 and 8.
        handleMove=(int) Math.round(getBarWidth()/(float)(seekbarsize-1)*nowPosition);
        invalidate();

    }

    public interface onShadowSeekBarListener {
        void onChanged(int position);
    }
}
