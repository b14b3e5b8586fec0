/*
 * Spawns falling images that drift along curved paths toward the canvas edges while spinning and
 * fading in and out. The constructor fills the static bmps array, shared by all instances, from
 * the asset paths when addCreateObjectRecord returns true. onRelease recycles and nulls the slots
 * when delCreateObjectRecord returns true. onTouch throttles calls to addAnimImage, which builds a
 * Path, walks it with PathMeasure driven by a ValueAnimator, and adds the AnimImage with its
 * animators to the inherited animImages list.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.fragment.app.AnimatorHelpers;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class PetalFramePart extends AbsTouchAnimPart {
    private static String[] paths=new String[]{
            "frame/02_thanks/fall/01.png",
            "frame/02_thanks/fall/02.png",
            "frame/02_thanks/fall/03.png",
            "frame/02_thanks/fall/04.png",
            "frame/02_thanks/fall/05.png",
    };
    /**
     * Slot i holds the image from paths[i]. Slots become null after onRelease, and addAnimImage
     * checks for that before use.
     */
    private static Bitmap[] bmps=new Bitmap[paths.length];
    private long lastAddTime;
    private boolean isFirst=true;

    /**
     * Index of the image picked last, so that a repeated pick can be re-rolled.
     */
    int lastIndex=-1;
    public PetalFramePart(Context context, long startTime) {
        super(context, startTime);
        if(addCreateObjectRecord(PetalFramePart.class)){
            for (int i = 0; i < paths.length; i++) {
                bmps[i]=getImageFromAssets(paths[i]);
            }
        }
    }

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long time) {
        if (bmps == null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> ims = new ArrayList<>();
        int d = random.nextInt(bmps.length);
        // There is only one re-roll, so the same image can still appear twice in a row.
        if(d==lastIndex){
            d = random.nextInt(bmps.length);
        }
        lastIndex=d;
        // Returns without adding an image when the slot was released or never loaded.
        if(bmps[d]==null||bmps[d].isRecycled())return;
        ims.add(bmps[d]);
        animImage.setImages(ims);
        // Start is delayed by a random 0 to (int)duration/2-1, which staggers the two images of
        // one touch. (int)duration/2 must be at least 1 for nextInt to accept it. For example,
        // duration 3000 gives a delay of 0..1499 and an end time of start+3000.
        time=time+random.nextInt((int) duration/2);
        animImage.setStartTime(time);
        animImage.setEndTime(time + duration);
        // The duration truncated to int, reused for all three animators.
        int t= (int) duration;

        List<ValueAnimator> anims=new ArrayList<>();
        // Width is 40 on the 1080 reference plus up to 29 pixels, so canvasWidth 1080 gives 40 to
        // 69.
        int ImageWidth = getIWidthFromRelative(40f);
        ImageWidth += random.nextInt(30);
        float startx = 0f;
        float starty = 0f;
        float endx = canvasWidth;
        float endy = canvasHeight;
        float deltaX = 0;
        float deltaY = 0;

        //移动轨迹

        Path path=new Path();
        // Picks the trajectory branch with an index below bmps.length, independent of which image
        // was chosen.
        int i = random.nextInt(bmps.length);
        if(i==0){
            startx = canvasWidth*0.1f;
            starty = random.nextInt((int) (canvasHeight*0.55));
            endy = canvasHeight;
            endx = 0;
            deltaX = -100;
            deltaY = 100;
            path.moveTo(startx,starty);
            // The control point is the midpoint of start and end shifted by deltaX and deltaY. On
            // a 1080x1920 canvas with starty 500, start is (108, 500), end (0, 1920) and control
            // (-46, 1310), which bows the curve left of the straight line.
            path.quadTo((startx-endx)/2f+endx+deltaX,(starty-endy)/2f+endy+deltaY,endx,endy);
        }else  if(i==1){
            startx = canvasWidth*0.8f;
            // Start height is a random 0 to 119 on the 1080 reference, so the image starts near
            // the top and ends on the right edge at half height.
            starty = getFHeightFromRelative(random.nextInt(120));
            endx = canvasWidth;
            endy = canvasHeight/2f;
            deltaX = -50;
            deltaY = 50;
            path.moveTo(startx,starty);
            path.quadTo((startx-endx)/2f+endx+deltaX,(starty-endy)/2f+endy+deltaY,endx,endy);
        } else if(i==2){
            startx = canvasWidth*0.7f;
            starty = random.nextInt((int) (canvasHeight*0.55));
            endx = startx+getIWidthFromRelative(200f);
            endy = canvasHeight;
            deltaX = -150;
            deltaY = 150;
            path.moveTo(startx,starty);
            path.quadTo((startx-endx)/2f+endx+deltaX,(starty-endy)/2f+endy+deltaY,endx,endy);
        }else if(i==3){
            // Starts up to 119 reference units right of 60% of the width and ends 150 units left
            // of it. The positive deltaX and negative deltaY push the control point right and up.
            startx = canvasWidth*0.6f+getIWidthFromRelative(random.nextInt(120));
            starty = random.nextInt((int) (canvasHeight*0.55));
            endx = canvasWidth*0.6f-getIWidthFromRelative(150f);
            endy = canvasHeight;
            deltaX = 150;
            deltaY = -150;
            path.moveTo(startx,starty);
            path.quadTo((startx-endx)/2f+endx+deltaX,(starty-endy)/2f+endy+deltaY,endx,endy);
        }else if(i==4){
            startx = canvasWidth*0.8f;
            starty = canvasHeight*0.3f+random.nextInt((int) (canvasHeight*0.4));
            endx = canvasWidth*0.68f;
            endy = canvasHeight;
            deltaX = -150;
            deltaY = 150;
            path.moveTo(startx,starty);
            // Here the control y is 120 + endy - (starty-endy)/2 + deltaY, which places it below
            // the canvas: height 1920 and starty 800 give 120+1920+560+150 = 2750.
            path.quadTo((startx-endx)/2f+endx+deltaX,120+endy-(starty-endy)/2f+deltaY,endx,endy);
        }else if(i==5){
            startx = canvasWidth/2f;
            starty = random.nextInt((int) (canvasHeight*0.55));
            endx = canvasWidth;
            endy = canvasHeight;
            deltaX = -150;
            deltaY = 150;
            path.moveTo(startx,starty);
            path.quadTo((startx-endx)/2f+endx+deltaX,(starty-endy)/2f+endy+deltaY,endx,endy);
        }else if(i==6){
            startx = canvasWidth*0.34f;
            starty = random.nextInt((int) (canvasHeight*0.55));
            endx = 0;
            endy = canvasHeight;
            deltaX = canvasWidth*0.34f;
            deltaY = canvasHeight-getFHeightFromRelative(300f);
            path.moveTo(startx,starty);
            path.quadTo(deltaX,deltaY,endx,endy);
        }else if(i==7){
            // two segments: down to 40% of the height, then down to the bottom
            startx = canvasWidth/2f;
            starty = 0;
            endx = canvasWidth/2f;
            endy = canvasHeight*0.4f;
            deltaX = -100;
            deltaY = 0;

            float s2x = canvasWidth/2f;
            float s2y = canvasHeight*0.4f;
            float e2x = canvasWidth/2f;
            float e2y = canvasHeight;

            path.moveTo(startx,starty);
            path.quadTo((startx-endx)/2f+endx+deltaX,(starty-endy)/2f+endy+deltaY,endx,endy);
            deltaX = 100;
            deltaY = 0;
            path.quadTo((s2x-e2x)/2f+e2x+deltaX,(s2y-e2y)/2f+e2y+deltaY,e2x,e2y);
        } else if(i==8){
            startx = canvasWidth*0.3f;
            starty = random.nextInt((int) (canvasHeight*0.55));
            endx = canvasWidth*0.5f;
            endy = canvasHeight;
            deltaX = -150;
            deltaY = 150;
            path.moveTo(startx,starty);
            path.quadTo((startx-endx)/2f+endx+deltaX,(starty-endy)/2f+endy+deltaY,endx,endy);
        } else if(i==9){
            startx = canvasWidth*0.35f;
            starty = random.nextInt((int) (canvasHeight*0.55));
            endx = canvasWidth*0.2f;
            endy = canvasHeight;

            startx=getFWidthFromRelative(startx);
            starty=getFHeightFromRelative(starty);
            endx=getFWidthFromRelative(endx);
            endy=getFHeightFromRelative(endy);
            deltaX = 150;
            deltaY = -150;
            path.moveTo(startx,starty);
            path.quadTo((startx-endx)/2f+endx+deltaX,(starty-endy)/2f+(120+endy)+deltaY,endx,endy);
        }else if(i==10){
            startx = canvasWidth*0.2f;
            starty = random.nextInt((int) (canvasHeight*0.55));
            endx = canvasWidth*0.4f;
            endy = canvasHeight;
            deltaX = -30;
            deltaY = 30;
            path.moveTo(startx,starty);
            path.quadTo((startx-endx)/2f+endx+deltaX,(starty-endy)/2f+endy+deltaY,endx,endy);
        } else if(i==11){
            startx = canvasWidth*0.6f;
            starty = random.nextInt((int) (canvasHeight*0.55));
            endx = canvasWidth*0.2f;
            endy = canvasHeight;
            deltaX = -150;
            deltaY = 150;
            path.moveTo(startx,starty);
            path.quadTo((startx-endx)/2f+endx+deltaX,(starty-endy)/2f+endy+deltaY,endx,endy);
        }else if(i==12){
            startx = canvasWidth*0.7f;
            starty = random.nextInt((int) (canvasHeight*0.55));
            endx = canvasWidth*0.8f;
            endy = canvasHeight;
            deltaX = 50;
            deltaY = -50;
            path.moveTo(startx,starty);
            path.quadTo((startx-endx)/2f+endx+deltaX,(starty-endy)/2f+endy+deltaY,endx,endy);
        }

        PathMeasure pathMeasure=new PathMeasure();
        // forceClosed false measures only the open curve, so no closing segment back to the start
        // is added to the length.
        pathMeasure.setPath(path,false);
        // Animates distance along the path from 0 to its full length. The listener turns each
        // distance into a point with getPosTan and moves the image there.
        ValueAnimator valueAnimator=ValueAnimator.ofFloat(0,pathMeasure.getLength());
        setAnim(valueAnimator,t);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value= (float) animation.getAnimatedValue();
                // A new two-element array receives x and y on each update; null is passed because
                // the tangent is not needed.
                float[] pos=new float[2];
                pathMeasure.getPosTan(value,pos,null);
                animImage.setX(pos[0]);
                animImage.setY(pos[1]);
            }
        });
        anims.add(valueAnimator);
        animImage.setShowWidth(ImageWidth);
        animImage.setX(startx);
        animImage.setY(starty);
        // Eleven evenly spaced keyframes: alpha rises from 0 to 255 over the first tenth of the
        // animation fraction, holds, and drops to 0 over the last tenth.
        ObjectAnimator alpha = ObjectAnimator.ofInt(animImage, "alpha", 0, 255,255,255,255,255,255,255,255,255,0);
        setAnim(alpha,t);
        AnimatorHelpers.setLinear(alpha);
        // Spins from 0 to a random 0..719 degrees over the same duration.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(animImage, "rotate", 0,random.nextInt(720));
        setAnim(rotate,t);
        anims.add(rotate);
        anims.add(alpha);
        animImage.setAlpha(255);
        animImage.setAnimators(anims);
        animImages.add(animImage);
    }


    /**
     * Shared timing for the animators: duration a, accelerate-decelerate easing, and repeat count
     * 0, so each plays once.
     */
    private void setAnim(ValueAnimator objectAnimator,long a){
        objectAnimator.setDuration(a);
        objectAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        objectAnimator.setRepeatCount(0);
    }

    public float getFHeightFromRelative(float w) {
        return canvasHeight * (w / 1080f);
    }

    public float getFWidthFromRelative(float w) {
        return canvasWidth * (w / 1080f);
    }

    public float getIHeightFromRelative(float w) {
        return canvasHeight * (w / 1080f);
    }

    public int getIWidthFromRelative(float w) {
        return Math.round(canvasWidth * (w / 1080f));
    }

    @Override
    public void onRelease() {
        // Only when delCreateObjectRecord returns true, recycles each live bitmap and then nulls
        // every slot. Later addAnimImage calls then return without adding.
        if(delCreateObjectRecord(PetalFramePart.class)){
            for (Bitmap bmp:bmps) {
               if(bmp!=null&&!bmp.isRecycled()){
                    bmp.recycle();
               }
            }
            for (int i = 0; i <bmps.length ; i++) {
                bmps[i]=null;
            }

        }
    }

    @Override
    public void onTouch(float x, float y, long time) {
        // On the first touch two images are added at once and lastAddTime is set. The gap check
        // below then sees 0, so no more are added in the same call.
        if (isFirst){
            for (int i = 0; i <2 ; i++) {
                addAnimImage( time - startTime);
            }
            isFirst=false;
            lastAddTime=time;
        }

        // After that, two images are added whenever the gap since the last addition exceeds
        // duration/30, for example more than 100 for duration 3000. Math.abs lets a jump back in
        // time trigger it too, and lastAddTime moves only when images are added.
        if (Math.abs(time-lastAddTime)>duration/30) {
            for (int i = 0; i <2 ; i++) {
                addAnimImage( time - startTime);
            }
            lastAddTime=time;
        }
    }

    @Override
    public int hashCode() {
        // Constant, so every instance hashes alike.
        return 1024530614;
    }

}
