/*
 * Draws a camcorder-style overlay on each frame: a battery icon at the bottom left, a REC icon
 * with a pulsing red dot at the top right, white corner brackets and an elapsed-time counter
 * centred near the bottom. The two icon bitmaps are static, so every instance shares them; they
 * are loaded when addCreateObjectRecord returns true and recycled when delCreateObjectRecord
 * returns true. onDraw does all the drawing. showAlphaa, set up in an instance initializer, is
 * seeked to the play time before the dot is drawn, which sets the dot's alpha.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import androidx.fragment.app.AnimatorHelpers;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;

public class TksVideotapeFramePart extends AbsTouchAnimPart {

    private static String[] paths = new String[] {
            "frame/02_thanks/barrage/01.png",
            "frame/02_thanks/barrage/02.png",
            "frame/02_thanks/barrage/03.png",
            "frame/02_thanks/barrage/04.png",
            "frame/02_thanks/barrage/05.png",
            "frame/02_thanks/barrage/06.png",
            "frame/02_thanks/barrage/07.png",
            "frame/02_thanks/barrage/08.png",
            "frame/02_thanks/barrage/09.png",
            "frame/02_thanks/barrage/10.png",
            "frame/02_thanks/barrage/11.png"
    };

    /**
     * Shared by every instance; loaded from paths[0] in the constructor and recycled and nulled in
     * onRelease, so onDraw checks it for null.
     */
    private static Bitmap bmpBattery;
    /**
     * Shared like bmpBattery but loaded from paths[1]; it sits at the top right, just left of the
     * red dot.
     */
    private static Bitmap bmpREC;
    private Paint mPaint = new Paint();
    private Paint paintBattery = new Paint();
    private Paint paintREC = new Paint();
    private Paint paintCircle = new Paint();

    public TksVideotapeFramePart(Context context, long startTime) {
        super(context,startTime);
        if(addCreateObjectRecord(TksVideotapeFramePart.class)) {
            bmpBattery = getImageFromAssets(paths[0]);
            bmpREC = getImageFromAssets(paths[1]);
        }

    }

    @Override
    public void onDraw(Canvas canvas, long playTime) {

        if(bmpBattery != null) {
            // The battery box is 100 by 40 in getIValueFromRelative units. Its top-left corner is
            // 75 units in from the left and 115 units up from the bottom, and the whole bitmap is
            // stretched to fit.
            float x = getIValueFromRelative(75f);
            float y = canvas.getHeight() - getIValueFromRelative(115f);
            paintBattery.setAntiAlias(true);
            Rect src = new Rect(0, 0, bmpBattery.getWidth(), bmpBattery.getHeight());
            RectF dst = new RectF(x, y, x + getIValueFromRelative(100f), y + getIValueFromRelative(40f));
            canvas.drawBitmap(bmpBattery,src,dst,paintBattery);
        }

        if(bmpREC != null) {
            // x starts 50 + 125 units in from the right edge, and the 80-unit-wide box ends 95
            // units from that edge. This leaves room for the dot drawn after it.
            float x = canvas.getWidth() - getIValueFromRelative(50f) - getIValueFromRelative(125f);
            float y = getIValueFromRelative(65f);
            paintREC.setAntiAlias(true);
            Rect src = new Rect(0, 0, bmpREC.getWidth(), bmpREC.getHeight());
            RectF dst = new RectF(x, y, x + getIValueFromRelative(80f), y + getIValueFromRelative(35f));
            canvas.drawBitmap(bmpREC,src,dst,paintREC);
        }

        // The dot's centre is 17 units from the left edge of a 35-unit square that starts 50 units
        // in from the right. Its y matches the REC box top plus 17, so the dot sits beside the REC
        // label.
        float cX = canvas.getWidth() - getIValueFromRelative(50f) - getIValueFromRelative(35f) + getIValueFromRelative(17f);
        float cY = getIValueFromRelative(65f) + getIValueFromRelative(17f);
        paintCircle.setAntiAlias(true);
        paintCircle.setColor(Color.RED);
        // Seeking here fires the update listener, which sets paintCircle's alpha before drawCircle
        // uses it. The value rises 0→255→0 and repeats with the play time.
        showAlphaa.setCurrentPlayTime(playTime);

        canvas.drawCircle(cX,cY,getIValueFromRelative(17f), paintCircle);


        Paint paint = new Paint();
        //画边框
        float left, right;
        float innerLeft, innerRight;
        float top, topEnd;
        float bottom, bottomEnd;
        // Integer division, so the ratio is below 1 only when width < height. A 1080x1920 canvas
        // gives 0 and takes the short-arm branch. A 1920x1080 canvas gives 1 and takes the
        // long-arm branch (220/221 units instead of 120/121).
        if(canvas.getWidth()/canvas.getHeight() < 1){
            left = getIValueFromRelative(35f);
            right = canvas.getWidth() - getIValueFromRelative(35f);
            innerLeft = getIValueFromRelative(120f);
            innerRight = canvas.getWidth() - getIValueFromRelative(120f);
            top = getIValueFromRelative(43f);
            topEnd = getIValueFromRelative(121f);
            bottom = canvas.getHeight() - getIValueFromRelative(43f);
            // bottomEnd is above bottom, so the bottom vertical arms reach upward from the corner.
            bottomEnd = canvas.getHeight() - getIValueFromRelative(121f);
        }else{
            left = getIValueFromRelative(35f);
            right = canvas.getWidth() - getIValueFromRelative(35f);
            innerLeft = getIValueFromRelative(220f);
            innerRight = canvas.getWidth() - getIValueFromRelative(220f);
            top = getIValueFromRelative(43f);
            topEnd = getIValueFromRelative(221f);
            bottom = canvas.getHeight() - getIValueFromRelative(43f);
            bottomEnd = canvas.getHeight() - getIValueFromRelative(221f);
        }
        // Four corner brackets, two segments each
        float[] pts = {left,top,innerLeft,top,  left,top,left,topEnd,
                right,top,innerRight,top,  right,top,right,topEnd,
                left,bottom,innerLeft,bottom,  left,bottom,left,bottomEnd,
                right,bottom,innerRight,bottom,  right,bottom,right,bottomEnd};
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(getIValueFromRelative(5f));
        // drawLines reads pts four floats per segment, so the 32 values give eight segments: one
        // horizontal and one vertical arm for each corner.
        canvas.drawLines(pts, paint);

        //画时间
        long time = playTime - startTime;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getIValueFromRelative(40f));
        paint.setColor(Color.WHITE);
        // Worked example: time 3,725,450 ms gives totalSeconds 3725, hundredths 45, second 5,
        // minute 2 and hour 1, so the text is "01:02:05:45". Hours are not wrapped, so the first
        // field can exceed two digits.
        long totalSeconds = time / 1000;
        int hundredths = (int) (time / 10 % 100);
        int second = (int) (totalSeconds % 60);
        int minute = (int) (totalSeconds / 60 % 60);
        int hour = (int) (totalSeconds / 3600);
        String strTime = String.format("%02d:%02d:%02d:%02d",hour,minute,second,hundredths);
        float textWidth = paint.measureText(strTime);
        // Centred by subtracting half the measured text width from the canvas midpoint; the
        // baseline sits 53 units above the bottom edge.
        canvas.drawText(strTime,canvas.getWidth()/2 - textWidth/2, canvas.getHeight()-getIValueFromRelative(53f),paint);

        // Called last, so whatever the base class draws goes on top of this overlay.
        super.onDraw(canvas, playTime);
    }

    @Override
    public void onRelease() {
        // The static bitmaps are freed only when delCreateObjectRecord returns true. They are
        // nulled after recycling, which makes onDraw skip them.
        if(delCreateObjectRecord(TksVideotapeFramePart.class)) {
            if (bmpBattery != null && !bmpBattery.isRecycled()) {
                bmpBattery.recycle();
                bmpBattery = null;
            }
            if (bmpREC != null && !bmpREC.isRecycled()) {
                bmpREC.recycle();
                bmpREC = null;
            }
        }
    }

    /**
     * Touches add nothing; this frame's content comes only from onDraw.
     */
    @Override
    public void onTouch(float x, float y, long time) {

    }

    @Override
    public int hashCode() {
        // Every instance returns the same fixed hash.
        return 258452799;
    }

    ValueAnimator showAlphaa;
    {
        // Runs after the super constructor and before the constructor body; paintCircle is already
        // set, so the listener can use it. One cycle is 1000 ms and REVERSE repeats it back and
        // forth with no end.
        showAlphaa = ValueAnimator.ofInt(0, 255, 0);
        showAlphaa.setDuration(1000);
        AnimatorHelpers.setLinearForSeek(showAlphaa);
        showAlphaa.setRepeatCount(ValueAnimator.INFINITE);
        showAlphaa.setRepeatMode(ValueAnimator.REVERSE);
        showAlphaa.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int alphaa = (int) animation.getAnimatedValue();
                paintCircle.setAlpha(alphaa);
            }
        });
    }
}
