/*
 * Spawns falling-leaf sprites at touch points. Each spawn builds an AnimImage showing one of nine
 * shared asset bitmaps, moves it along a randomly chosen curved Path measured by PathMeasure, and
 * attaches rotation, alpha and scale animators picked by path type. The bitmaps live in static
 * arrays shared by every instance. The constructor fills them when addCreateObjectRecord returns
 * true, and onRelease recycles and clears them when delCreateObjectRecord returns true. onTouch
 * throttles spawning by elapsed time, and each spawn can raise endTime to cover the newest leaf.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

public class TksDayLeafAnimPart extends AbsTouchAnimPart{
    /**
     * Static, so every instance shares one set of decoded images; index i holds the image loaded
     * from paths[i].
     */
    private static Bitmap[] bmps = new Bitmap[9];
    private static String[] paths = new String[9];
    static {
        for (int i = 0; i < paths.length; i++) {
            // Uses i + 1 because the asset files are numbered from one, giving 1.png through
            // 9.png.
            paths[i] = "touchanim/01_thanks/autumn/" + (i + 1) + ".png";
        }
    }

    @Override
    public void onRelease() {
        // Bitmaps are freed only when delCreateObjectRecord returns true; because the array is
        // static, recycling here affects every instance of this class.
        if(delCreateObjectRecord(TksDayLeafAnimPart.class)){
            for (Bitmap bmp : bmps) {
                if(bmp!=null&&!bmp.isRecycled()){
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmps.length; i++) {
                // Clearing the slots leaves no recycled bitmap referenced from the shared array.
                bmps[i] = null;
            }
        }
    }

    public TksDayLeafAnimPart(Context context, long offsetTime) {
        super(context, offsetTime);
        // The shared static array is filled only when addCreateObjectRecord returns true; other
        // instances reuse the images already loaded.
        if(addCreateObjectRecord(TksDayLeafAnimPart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
    }

    /**
     * offsetTime here is relative to startTime, because onTouch passes offsetTime - startTime.
     */
    private void addAnimImage(float x,float y,long offsetTime){
        if(bmps==null){
            return;
        }
        AnimImage ai = new AnimImage(context);
        ArrayList<Bitmap> bmpList = new ArrayList<Bitmap>();
        int rNum;
        rNum = random.nextInt(bmps.length);
        bmpList.add(bmps[rNum]);
        ai.setImages(bmpList);

        // Example: duration 3000 and offsetTime 500 give aiSD 3500 and aiED 5000; endTime is then
        // raised to startTime + 5000 if it was lower, so endTime only ever grows.
        long aiSD = duration + offsetTime;
        long aiED = aiSD + duration / 2;
        if(endTime < startTime + aiED ){
            endTime = startTime + aiED;
        }
        // The returned aiLiveTime is the duration every animator below is given.
        long aiLiveTime=com.google.android.gms.ads.internal.client.FrameAnimHelpers.setTimeWindow(aiED, offsetTime, ai, offsetTime, aiED);
        ai.setAlpha(255);
        int wh = getIValueFromRelative(70);
        // Randomly shrinks the base width by 15 relative units or widens it by 10, so leaves come
        // out about 55 or 80 units wide.
        int leftW = random.nextInt(2)==0?-getIValueFromRelative(15):getIValueFromRelative(10);
        wh = wh+leftW;
        int ht = com.google.android.gms.ads.internal.client.FrameAnimHelpers.applyShowWidth(ai,wh);
        // aiAnims collects every animator for this leaf, starting from what the placement helpers
        // return.
        ArrayList aiAnims = TouchAnimHelper.placeImageYAndWidth(y,TouchAnimHelper.setImageXAndRatio(x,wh/2,ai,ht,2),ai,wh);
        ValueAnimator vaMove=null;
        ObjectAnimator oaWScale=null;
        ObjectAnimator oaHScale=null;
        ObjectAnimator oaWScaleLoop=null;
        ObjectAnimator oaHScaleLoop=null;
        ObjectAnimator oaAlpha=null;
        ObjectAnimator oaRotate=null;
        // There are seven path types, 0 to 6. Each branch fills only some animator slots; the rest
        // stay null and are skipped when the animators are added below.
        int movePathType = random.nextInt(7);
        Path path = new Path();
        // control and end points shared by the quadratic paths
        float ctrlX = x+random.nextInt(600);
        // The random offsets are raw pixels, not relative units: the control point lies 100–399 px
        // below the touch and the end 700–1099 px below. Types 1–5 push the end a further 300–900
        // px left.
        float ctrlY = y+100+random.nextInt(300);
        float endX = x-random.nextInt(600);
        float endY = y+700+random.nextInt(400);
        if(movePathType==0){
            path.moveTo(x,y);
            path.quadTo(ctrlX,ctrlY,endX,endY);
            // Only this type fades in, from 100 to 255.
            oaAlpha=ObjectAnimator.ofInt(ai,"alpha",100,255);
            oaRotate=ObjectAnimator.ofFloat(ai,"rotate",0,360);
            oaHScaleLoop=ObjectAnimator.ofFloat(ai,"yScale",0.2f,1f);
        }else if(movePathType==1){
            path.moveTo(x,y);
            path.quadTo(ctrlX,ctrlY,endX-300,endY);
            oaAlpha=ObjectAnimator.ofInt(ai,"alpha",255);
            oaRotate=ObjectAnimator.ofFloat(ai,"rotate",360,0);
            oaHScaleLoop=ObjectAnimator.ofFloat(ai,"yScale",1f,0.2f);
            oaWScale=ObjectAnimator.ofFloat(ai,"xScale",1f,1.3f);
            oaHScale=ObjectAnimator.ofFloat(ai,"yScale",1f,1.3f);
        }else if(movePathType==2){
            path.moveTo(x,y);
            path.quadTo(ctrlX,ctrlY,endX-500,endY);
            oaAlpha=ObjectAnimator.ofInt(ai,"alpha",255);
            oaRotate=ObjectAnimator.ofFloat(ai,"rotate",150,260);
            oaWScaleLoop=ObjectAnimator.ofFloat(ai,"xScale",1f,0.2f);
            oaWScale=ObjectAnimator.ofFloat(ai,"xScale",1f,1.2f);
            oaHScale=ObjectAnimator.ofFloat(ai,"yScale",1f,1.2f);
        }else if(movePathType==3){
            path.moveTo(x,y);
            path.quadTo(ctrlX,ctrlY,endX-700,endY);
            oaAlpha=ObjectAnimator.ofInt(ai,"alpha",255);
            oaRotate=ObjectAnimator.ofFloat(ai,"rotate",300,100);
            oaWScaleLoop=ObjectAnimator.ofFloat(ai,"xScale",0.2f,1f,0.2f);
            oaWScale=ObjectAnimator.ofFloat(ai,"xScale",1f,0.5f,0.5f);
            oaHScale=ObjectAnimator.ofFloat(ai,"yScale",1f,0.5f,0.5f);
        }else if(movePathType==4){
            path.moveTo(x,y);
            path.quadTo(ctrlX,ctrlY,endX-900,endY+200);
            oaAlpha=ObjectAnimator.ofInt(ai,"alpha",255);
            oaRotate=ObjectAnimator.ofFloat(ai,"rotate",0,260);
            // Only oaHScale is set for this type, so the one-shot scale block below, which needs
            // both scale animators, adds nothing here.
            oaHScale=ObjectAnimator.ofFloat(ai,"yScale",1f,0.3f,0.3f);
        }else if(movePathType==5){
            path.moveTo(x,y);
            path.quadTo(ctrlX,ctrlY,endX-300,endY+400);
            oaAlpha=ObjectAnimator.ofInt(ai,"alpha",255,255,130,100);
            oaRotate=ObjectAnimator.ofFloat(ai,"rotate",90,200);
            oaHScaleLoop=ObjectAnimator.ofFloat(ai,"yScale",0.3f,1f,0.2f);
            oaWScale=ObjectAnimator.ofFloat(ai,"xScale",1f,1.4f);
            oaHScale=ObjectAnimator.ofFloat(ai,"yScale",1f,1.4f);
        }else if(movePathType==6){
            // Uses a cubic curve with its own two control points and end point; the shared ctrl
            // and end values are not used.
            path.moveTo(x, y);
            float ctrlXLeft = x - random.nextInt(100);
            float ctrlYLeft = y + 400 + random.nextInt(300);
            float ctrlXRight = x + random.nextInt(300);
            float ctrlYRight = y + 300 + random.nextInt(400);
            float cubicEndX = x - random.nextInt(300);
            float cubicEndY = y + 700 + random.nextInt(400);
            path.cubicTo(ctrlXLeft, ctrlYLeft, ctrlXRight, ctrlYRight,cubicEndX, cubicEndY);
            oaAlpha=ObjectAnimator.ofInt(ai,"alpha",255,200);
            oaRotate=ObjectAnimator.ofFloat(ai,"rotate",0,300);
            oaWScaleLoop=ObjectAnimator.ofFloat(ai,"xScale",0.2f,1f,0.2f);
            oaWScale=ObjectAnimator.ofFloat(ai,"xScale",1f,1.4f);
            oaHScale=ObjectAnimator.ofFloat(ai,"yScale",1f,1.4f);
        }

        // Both one-shot scales are added together with AccelerateInterpolator, or not at all.
        if(oaWScale!=null&&oaHScale!=null){
            oaWScale.setDuration(aiLiveTime);
            oaHScale.setDuration(aiLiveTime);
            oaWScale.setInterpolator(new AccelerateInterpolator());
            oaHScale.setInterpolator(new AccelerateInterpolator());
            aiAnims.add(oaWScale);
            aiAnims.add(oaHScale);
        }
        if(oaAlpha!=null){
            com.google.android.gms.ads.internal.client.FrameAnimHelpers.setDurationAndAdd(oaAlpha,aiLiveTime,aiAnims,oaAlpha);
        }
        if(oaRotate!=null){
            // The rotation period falls between aiLiveTime-200 and aiLiveTime-1 ms; for example,
            // 2000 gives 1800–1999. Repeating forever with RESTART makes each leaf spin at a
            // slightly different rate.
            long rotateDuration = (aiLiveTime-200)+random.nextInt(Math.round(200));
            oaRotate.setDuration(rotateDuration);
            oaRotate.setInterpolator(new LinearInterpolator());
            oaRotate.setRepeatCount(ValueAnimator.INFINITE);
            oaRotate.setRepeatMode(ValueAnimator.RESTART);
            aiAnims.add(oaRotate);
        }
        if(oaHScaleLoop!=null){
            // Passes INFINITE repeats and REVERSE mode, so the squash plays forward and back for
            // as long as the leaf lives.
            com.google.android.gms.ads.internal.client.FrameAnimHelpers.setLoopTiming(oaHScaleLoop,aiLiveTime,ValueAnimator.INFINITE,ValueAnimator.REVERSE);
            aiAnims.add(oaHScaleLoop);
        }
        if(oaWScaleLoop!=null){
            com.google.android.gms.ads.internal.client.FrameAnimHelpers.setLoopTiming(oaWScaleLoop,aiLiveTime,ValueAnimator.INFINITE,ValueAnimator.REVERSE);
            aiAnims.add(oaWScaleLoop);
        }
        final PathMeasure pm = new PathMeasure();
        // forceClosed is false, so the length covers only the open curve; vaMove animates the
        // distance travelled, from 0 to that length.
        pm.setPath(path, false);
        vaMove = ValueAnimator.ofFloat(0, pm.getLength());
        setAnim(vaMove,aiLiveTime);
        vaMove.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                float[] pos = new float[2];
                // Converts the distance along the path to x,y; the tangent is not needed, so null
                // is passed.
                pm.getPosTan(value, pos, null);
                ai.setX(pos[0]);
                ai.setY(pos[1]);
            }
        });
        aiAnims.add(vaMove);
        ai.setAnimators(aiAnims);

        animImages.add(ai);
    }

    private void setAnim(ValueAnimator animName,long animationDuration){
        // Passes 0 as the last argument for this move animator.
        androidx.fragment.app.AnimatorHelpers.setDurationAndRepeatMode(animName,animationDuration,0);
    }
    public float getFHeightFromRelative(float relativeHeight) {
        // Scales a value given on a 1080-based grid to the canvas; for example, canvasHeight 1920
        // and 540 give 960.
        return canvasHeight*(relativeHeight/1080f);
    }
    public float getFWidthFromRelative(float relativeWidth) {
        return canvasWidth*(relativeWidth/1080f);
    }
    @Override
    public void onTouch(float x, float y, long offsetTime) {
        if (isFirst) {
            // On the first touch lastAddTime becomes offsetTime, so the gap check below fails for
            // that same call and only one leaf spawns.
            addAnimImage(x, y, offsetTime - startTime);
            isFirst = false;
            lastAddTime = offsetTime;
        }
        // A new leaf spawns only after more than duration/180 ms since the last one; with duration
        // 3600, the gap must exceed 20 ms.
        if(Math.abs(offsetTime-lastAddTime)>duration/180){
            addAnimImage(x, y, offsetTime - startTime);
            lastAddTime = offsetTime;
        }
    }

    @Override
    public int hashCode() {
        return 958438530;
    }
}
