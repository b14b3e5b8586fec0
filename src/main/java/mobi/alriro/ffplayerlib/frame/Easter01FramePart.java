/*
 * Draws an Easter-style border on a canvas: pink bands, a white inset outline, blue accent strips,
 * dot, egg and greeting bitmaps, and a white rounded label with text, and then calls the
 * superclass onDraw. The four bitmaps are static and shared by every instance. The constructor
 * loads them only when addCreateObjectRecord returns true for this class, and onRelease recycles
 * them only when delCreateObjectRecord returns true, so these calls must be paired. While isFirst
 * is set, a touch adds three spinning flower AnimImages to animImages. Layout branches on
 * landscape, square or portrait, and the bottom band drops by 30 relative units in non-square
 * portrait.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.LinearInterpolator;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class Easter01FramePart extends AbsTouchAnimPart {
    /**
     * Static, so all instances draw from the same Bitmap objects, and one instance's onRelease
     * affects the others.
     */
    private static Bitmap bmpdot;
    private static Bitmap bmpHappy;
    private Paint paintdot = new Paint();
    private Paint painthappy = new Paint();
    private Paint paintLine = new Paint();
    /**
     * The constructor maps these by index: 0 is the dot, 1 the egg, 2 the flower and 3 the
     * greeting bitmap.
     */
    private static String[] paths = {"frame/easter01/01.webp", "frame/easter01/02.webp",
                                    "frame/easter01/03.png", "frame/easter01/04.webp"};
    private static Bitmap bmpEgg;
    private static Bitmap bmpFlower01;
    private final Path path;
    private Paint paintLeftAndTop;
    private Paint paintBlue;

    public Easter01FramePart(Context context, long startTime) {
        super(context, startTime);
        paintLine.setColor(Color.parseColor("#FFFFFF"));
        // The stroke width is scaled by getFValueFromRelative, so the outline thickness follows
        // canvas size.
        paintLine.setStrokeWidth(getFValueFromRelative(6));
        paintLine.setStyle(Paint.Style.STROKE);
        paintLeftAndTop = new Paint();
        paintLeftAndTop.setColor(Color.parseColor("#F9B4BB"));
        paintBlue = new Paint();
        paintBlue.setColor(Color.parseColor("#A7DEF3"));
        path = new Path();
        // The shared bitmaps are decoded only when addCreateObjectRecord returns true; otherwise
        // this instance reuses the bitmaps already held.
        if(addCreateObjectRecord(Easter01FramePart.class)){
            bmpdot = getImageFromAssets(paths[0]);
            bmpEgg = getImageFromAssets(paths[1]);
            bmpFlower01 = getImageFromAssets(paths[2]);
            bmpHappy = getImageFromAssets(paths[3]);
        }
    }

    private void addAnimImage1(float x, float y, long addTime) {
        if (bmpFlower01 == null) {
            return;
        }

        // h stays 0 in landscape, and the square branch also gives 0, so only non-square portrait
        // shifts the flower down by 30 relative units, matching the bottom band in onDraw.
        int h = 0;
        if(this.canvasWidth < this.canvasHeight) {
            h = getIValueFromRelative(30);
        } else if (this.canvasWidth == this.canvasHeight) {
            h = getIValueFromRelative(0);
        }

        AnimImage ai0 = new AnimImage(context);
        ArrayList<Bitmap> bmps0 = new ArrayList<>();
        bmps0.add(bmpFlower01);
        ai0.setImages(bmps0);
        ai0.setStartTime(addTime);
        ai0.setEndTime(Long.MAX_VALUE);
        ai0.setX(canvasWidth-getIValueFromRelative(92)-bmpFlower01.getWidth());
        // Centres the flower on the three-quarter line, the top edge of the bottom band.
        // getHeight()/2 is integer division, so an odd height rounds down.
        ai0.setY(canvasHeight*3f/4f-bmpFlower01.getHeight()/2 + h);
        ai0.setAlpha(255);
        ArrayList<ObjectAnimator> anims = FrameAnimHelpers.newAnimatorList(ai0,getIValueFromRelative(46));
        // ObjectAnimator resolves "rotate" to a setter on AnimImage by name. With the linear,
        // restarting, infinite settings from setAnim, the image spins 0 to 360 degrees without
        // pause.
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(ai0, "rotate",
                0,90,180,270,360);
        setAnim(rotateAnim,duration);
        anims.add(rotateAnim);
        ai0.setAnimators(anims);
        animImages.add(ai0);
    }

    private void addAnimImage2(float x, float y, long addTime) {
        if (bmpFlower01 == null) {
            return;
        }

        int m = 0;
        if(this.canvasWidth < this.canvasHeight) {
            m = getIValueFromRelative(30);
        } else if (this.canvasWidth == this.canvasHeight) {
            m = getIValueFromRelative(0);
        }

        AnimImage ai0 = new AnimImage(context);
        ArrayList<Bitmap> bmps0 = new ArrayList<>();
        bmps0.add(bmpFlower01);
        ai0.setImages(bmps0);
        ai0.setStartTime(addTime);
        ai0.setEndTime(Long.MAX_VALUE);
        // The second flower sits 160 units in from the right edge, 7 units higher than the other
        // two, and passes 60 rather than 46 to newAnimatorList.
        ai0.setX(canvasWidth-getIValueFromRelative(160)-bmpFlower01.getWidth());
        ai0.setY(canvasHeight*3f/4f-bmpFlower01.getHeight()/2-getFValueFromRelative(7) + m);
        ai0.setAlpha(255);
        ArrayList<ObjectAnimator> anims = FrameAnimHelpers.newAnimatorList(ai0,getIValueFromRelative(60));
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(ai0, "rotate",
                0,90,180,270,360);
        setAnim(rotateAnim,duration);
        anims.add(rotateAnim);
        ai0.setAnimators(anims);
        animImages.add(ai0);
    }

    private void addAnimImage3(float x, float y, long addTime) {
        if (bmpFlower01 == null) {
            return;
        }

        int n = 0;
        if(this.canvasWidth < this.canvasHeight) {
            n = getIValueFromRelative(30);
        } else if (this.canvasWidth == this.canvasHeight) {
            n = getIValueFromRelative(0);
        }

        AnimImage ai0 = new AnimImage(context);
        ArrayList<Bitmap> bmps0 = new ArrayList<>();
        bmps0.add(bmpFlower01);
        ai0.setImages(bmps0);
        ai0.setStartTime(addTime);
        ai0.setEndTime(Long.MAX_VALUE);
        // The third flower sits 220 units in, so the three flowers step leftward at 92, 160 and
        // 220 from the right edge.
        ai0.setX(canvasWidth-getIValueFromRelative(220)-bmpFlower01.getWidth());
        ai0.setY(canvasHeight*3f/4f-bmpFlower01.getHeight()/2 + n);
        ai0.setAlpha(255);
        ArrayList<ObjectAnimator> anims = FrameAnimHelpers.newAnimatorList(ai0,getIValueFromRelative(46));
        ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(ai0, "rotate",
                0,90,180,270,360);
        setAnim(rotateAnim,duration);
        anims.add(rotateAnim);
        ai0.setAnimators(anims);
        animImages.add(ai0);
    }

    /**
     * Shared setup for every rotation: constant speed, a restart from 0 after each cycle, and
     * repeats with no end.
     */
    @SuppressLint("WrongConstant")
    private void setAnim(ObjectAnimator o, long duration) {
        o.setDuration(duration);
        o.setInterpolator(new LinearInterpolator());
        o.setRepeatMode(ObjectAnimator.RESTART);
        o.setRepeatCount(ObjectAnimator.INFINITE);

    }

    @Override
    public void onDraw(Canvas canvas, long playTime) {
        // sV is the width of the pink bands, bV is the inset of the white outline and bW is the
        // inset of the blue strips. Landscape uses smaller values.
        float sV,bV,bW;
        int mt = 0;
        if (canvas.getWidth() > canvas.getHeight()) {
            sV = getIValueFromRelative(56);
            bV = getIValueFromRelative(28);
            bW = getIValueFromRelative(46);
        } else {
            sV = getIValueFromRelative(92);
            bV = getIValueFromRelative(46);
            bW = getIValueFromRelative(75);
            if (canvas.getWidth() == canvas.getHeight()) {
                mt = getIValueFromRelative(0);
            } else {
                mt = getIValueFromRelative(30);
            }
        }
        // Four pink bands are drawn: top, right, bottom and left. The bottom band starts at three
        // quarters of the height using int arithmetic; for example, a 1920 height gives 1440
        // before mt is added.
        canvas.drawRect(0,0,canvas.getWidth(),sV,paintLeftAndTop);
        canvas.drawRect(canvas.getWidth()-sV,0,canvas.getWidth(),canvas.getHeight(), paintLeftAndTop);
        canvas.drawRect(0,canvas.getHeight()*3/4+mt,canvas.getWidth(),canvas.getHeight(), paintLeftAndTop);
        canvas.drawRect(0,0,sV,canvas.getHeight(), paintLeftAndTop);
        // Stroked rectangle inset by bV. bV is half of sV, so the outline runs through the middle
        // of the pink bands.
        canvas.drawRect(bV,bV,canvas.getWidth()-bV,canvas.getHeight()-bV, paintLine);
        // A vertical blue strip inside the right band runs from three fifths to three quarters of
        // the height; for a 1920 height that is 1152 to 1440 plus mt.
        canvas.drawRect(canvas.getWidth()-sV, canvas.getHeight()*3/5,canvas.getWidth()-bW, canvas.getHeight()*3/4+mt, paintBlue);
        // A horizontal blue strip bV/2 thick lies along the top edge of the bottom band.
        canvas.drawRect(sV+bW, canvas.getHeight()*3/4+mt,canvas.getWidth()-bW, canvas.getHeight()*3/4+bV/2+mt, paintBlue);
        if (bmpdot != null) {
            float left = getIValueFromRelative(100);
            float top = canvas.getHeight()*3/4-bmpdot.getHeight()/2 + mt;
            paintdot.setAntiAlias(true);
            Rect rect1 = new Rect(0,0,bmpdot.getWidth(),bmpdot.getHeight());
            // The destination is 80 units narrower and 15 shorter than the bitmap, so drawBitmap
            // scales the dot image down to fit.
            RectF rectF = new RectF(left, top, left+ bmpdot.getWidth()-getIValueFromRelative(80), top + bmpdot.getHeight()- getIValueFromRelative(15));
            canvas.drawBitmap(bmpdot,rect1,rectF, paintdot);
        }
        if (canvas.getWidth() <= canvas.getHeight()) {
            int p, q, u, r;
            if (canvas.getWidth() == canvas.getHeight()) {
                p = getIValueFromRelative(60);
                r = getIValueFromRelative(70);
                u = getIValueFromRelative(10);
                q = getIValueFromRelative(20);
            } else if ((float) canvas.getWidth() / canvas.getHeight() > 0.5625f) {
                p = getIValueFromRelative(80);
                r = getIValueFromRelative(70);
                u = getIValueFromRelative(10);
                q = getIValueFromRelative(20);
            } else {
                p = getIValueFromRelative(80);
                u = getIValueFromRelative(50);
                q = getIValueFromRelative(35);
                r = getIValueFromRelative(30);
            }
            if (bmpHappy!= null) {
                float left = getIValueFromRelative(92);
                // Places the greeting p units below the bottom band's top edge, in the band's left
                // part.
                float top = canvas.getHeight()*3/4 + p + mt;
                painthappy.setAntiAlias(true);
                Rect rect1 = new Rect(0,0,bmpHappy.getWidth(),bmpHappy.getHeight());
                RectF rectF = new RectF(left, top, left+ bmpHappy.getWidth()-getIValueFromRelative(80), top + bmpHappy.getHeight()- getIValueFromRelative(20));

                canvas.drawBitmap(bmpHappy,rect1,rectF, painthappy);
            }

            if (bmpEgg!= null) {
                // Right-aligns the egg r units inside the edge and shrinks it by u and q before
                // drawing.
                float left = canvas.getWidth()-bmpEgg.getWidth()-r;
                float top = canvas.getHeight()*3/4+p + mt;
                Rect rect1 = new Rect(0,0,bmpEgg.getWidth(),bmpEgg.getHeight());
                RectF rectF = new RectF(left, top, left+ bmpEgg.getWidth()-u, top + bmpEgg.getHeight()-q);
                canvas.drawBitmap(bmpEgg,rect1,rectF, painthappy);
            }
        } else {
            if (bmpHappy!= null) {
                // In landscape the greeting is placed from the horizontal centre, with a fixed
                // shrink of 100+60 in width and 55 in height.
                float left = canvas.getWidth()/2;
                float top = canvas.getHeight()*3/4+ getIValueFromRelative(30) + mt;
                painthappy.setAntiAlias(true);
                Rect rect1 = new Rect(0,0,bmpHappy.getWidth(),bmpHappy.getHeight());
                RectF rectF = new RectF(left-bmpHappy.getWidth()/2+getIValueFromRelative(100), top, left+ bmpHappy.getWidth()/2-getIValueFromRelative(60), top + bmpHappy.getHeight()- getIValueFromRelative(55));
                canvas.drawBitmap(bmpHappy,rect1,rectF, painthappy);
            }
            if (bmpEgg!= null) {
                float left = canvas.getWidth()-bmpEgg.getWidth() +getIValueFromRelative(60);
                float top = canvas.getHeight()*3/4+ getIValueFromRelative(40) + mt;
                Rect rect1 = new Rect(0,0,bmpEgg.getWidth(),bmpEgg.getHeight());
                RectF rectF = new RectF(left, top, left+ bmpEgg.getWidth()-getIValueFromRelative(140), top + bmpEgg.getHeight()-getIValueFromRelative(100));
                canvas.drawBitmap(bmpEgg,rect1,rectF, painthappy);
            }
        }
        // A label box near the top right corner, moved further inward in portrait and square.
        RectF rectF;
        if (canvas.getWidth() > canvas.getHeight()) {
            rectF = new RectF(canvas.getWidth()-getIValueFromRelative(290), getIValueFromRelative(80),
                    canvas.getWidth()-getIValueFromRelative(80),
                    getIValueFromRelative(150));
        }else {
            rectF = new RectF(canvas.getWidth()-getIValueFromRelative(330), getIValueFromRelative(120),
                    canvas.getWidth()-getIValueFromRelative(120),
                    getIValueFromRelative(190));
        }
        Paint whitePaint = new Paint();
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL);
        // The corner radius 8 and the text size 24 are raw pixels and are not scaled like the
        // other sizes.
        canvas.drawRoundRect(rectF, 8, 8, whitePaint);
        Paint dateTextPaint = new Paint();
        dateTextPaint.setColor(Color.parseColor("#F9AFB6"));
        dateTextPaint.setTextSize(24);
        dateTextPaint.setTextAlign(Paint.Align.CENTER);
        Paint.FontMetrics fontMetrics = dateTextPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // fontMetrics.top is negative, so the baseline sits below the centre by half the glyph
        // extent. For example, top -25 and bottom 7 put baseY 9 below centerY, which centres the
        // text vertically.
        int baseY = (int) (rectF.centerY() - top / 2 - bottom / 2);
        canvas.drawText("@myMovieapps", rectF.centerX(), baseY, dateTextPaint);
        // Called last, so whatever the superclass draws appears above the frame.
        super.onDraw(canvas, playTime);
    }

    @Override
    public void onRelease() {
        // Recycling happens only when delCreateObjectRecord returns true. Each field is then
        // nulled, so the null checks in onDraw and the add methods skip it.
        if(delCreateObjectRecord(Easter01FramePart.class)) {
            if (bmpdot != null && !bmpdot.isRecycled()) {
                bmpdot.recycle();
                bmpdot = null;
            }
            if (bmpHappy != null && !bmpHappy.isRecycled()) {
                bmpHappy.recycle();
                bmpHappy = null;
            }
            if (bmpEgg != null && !bmpEgg.isRecycled()) {
                bmpEgg.recycle();
                bmpEgg = null;
            }
            if (bmpFlower01 != null && !bmpFlower01.isRecycled()) {
                bmpFlower01.recycle();
            }
            bmpFlower01 = null;
        }
    }

    @Override
    public void onTouch(float x, float y, long addTime) {
        // Only the first touch while isFirst is set adds the flowers. The x and y passed on are
        // not used for placement.
        if (isFirst) {
            // Start times are stored relative to this part's startTime, not as absolute times.
            addAnimImage1(0,0,addTime - startTime);
            addAnimImage2(0,0,addTime - startTime);
            addAnimImage3(0,0,addTime - startTime);
            isFirst = false;
            lastAddTime = addTime;
        }
    }

    @Override
    public int hashCode() {
        // Every instance returns the same constant hash code.
        return -709026549;
    }
}
