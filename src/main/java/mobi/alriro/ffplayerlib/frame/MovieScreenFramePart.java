/*
 * Draws opaque black rectangles over the frame between startTime and endTime, each defined in
 * fractions of the canvas size and driven by its own animators. A subclass supplies the rectangles
 * by filling the list passed to onBuild. onBuild runs from this constructor, so the subclass's own
 * field initializers have not yet run at that point. On each draw the elapsed time since startTime
 * goes to every mask, which seeks its animators and then fills its rectangle.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ValueAnimator;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.bumptech.glide.AppGlobals;
import com.bumptech.glide.DisplayUtil;

import java.util.ArrayList;
import java.util.List;

//黑屏效果，可设置不同屏幕区域的动画,比如可覆盖渐页效果，也可以单个块的渐显效果
public abstract class MovieScreenFramePart extends FramePart {

    public static class ScreenMask{
        private List<ValueAnimator> animators = new ArrayList<>();
        private float xStartRatio;
        private float xEndRatio;
        private float yStartRatio;
        private float yEndRatio;
        private Paint paint = new Paint();
        private boolean isBlur;
        /**
         * Starts as 1 dip and is converted to pixels in the initializer below, which reads
         * AppGlobals.context.
         */
        private int blurRadius = 1;
        {
            paint.setColor(0xFF000000);
            paint.setStyle(Paint.Style.FILL);
            blurRadius = DisplayUtil.dip2px(AppGlobals.context,blurRadius);
        }

        public void draw(Canvas canvas,long currentTimeDiff){
            for (ValueAnimator animator : animators) {
                // Animators whose start delay has not passed are left untouched; with a delay of
                // 300 and 500 ms elapsed, the play time is set to 200.
                if (currentTimeDiff >= animator.getStartDelay()) {
                    animator.setCurrentPlayTime(currentTimeDiff - animator.getStartDelay());
                }
            }
            // Ratios are read after the seek, so any values the animators change in this call are
            // drawn; ratios 0..1 across and 0..0.1 down on a 1080 by 1920 canvas give the
            // rectangle 0, 0, 1080, 192.
            float x = xStartRatio*canvas.getWidth();
            float y = yStartRatio*canvas.getHeight();
            float endX = xEndRatio*canvas.getWidth();
            float endY = yEndRatio*canvas.getHeight();
            if (isBlur) {
                //在画布大小正好的情况下防止画布以外的空间造成画黑，此处把范围适当扩大
                canvas.drawRect(x-blurRadius, y-blurRadius, endX+blurRadius, endY+blurRadius, paint);

            }else {
                canvas.drawRect(x,y,endX,endY,paint);
            }
        }

        public void setYEndRatio(float yEndRatio) {
            this.yEndRatio = yEndRatio;
        }

        public void setYStartRatio(float yStartRatio) {
            this.yStartRatio = yStartRatio;
        }

        public void setXEndRatio(float xEndRatio) {
            this.xEndRatio = xEndRatio;
        }

        public void setXStartRatio(float xStartRatio) {
            this.xStartRatio = xStartRatio;
        }

        public float getYEndRatio() {
            return yEndRatio;
        }

        public float getYStartRatio() {
            return yStartRatio;
        }

        public float getXEndRatio() {
            return xEndRatio;
        }

        public float getXStartRatio() {
            return xStartRatio;
        }

        /**
         * Appends, so repeated calls accumulate animators rather than replacing them.
         */
        public void setAnimators(ValueAnimator... animators) {
            for (ValueAnimator animator : animators) {
                this.animators.add(animator);
            }
        }

        public void setBlur(boolean blur) {
            isBlur = blur;
            if (blur) {
                // The mask filter uses a fixed radius of 3, independent of blurRadius, which only
                // widens the drawn rectangle.
                paint.setMaskFilter(new BlurMaskFilter(3, BlurMaskFilter.Blur.NORMAL));
            }else {
                paint.setMaskFilter(null);
            }
        }
    }

    private List<ScreenMask> screenMasks = new ArrayList<>();

    public MovieScreenFramePart(){
        this(0,0,0,0,0);
    }

    public MovieScreenFramePart(int phoneWidth, long start, long end, float frameWidth, float frameHeight) {
        super(phoneWidth,start,end, frameWidth, frameHeight);

        onBuild(screenMasks);
    }

    public abstract void onBuild(List<ScreenMask> screenMasks);

    @Override
    public void draw(Canvas bgCanvas, long currentTime) {
        // Nothing is drawn outside the closed range startTime to endTime; masks are painted in
        // list order, so later ones cover earlier ones.
        if(currentTime<startTime || currentTime>endTime)return;
        long currentTimeDiff = currentTime - startTime;
        for (ScreenMask screenMask : screenMasks) {
            screenMask.draw(bgCanvas,currentTimeDiff);
        }
    }
}
