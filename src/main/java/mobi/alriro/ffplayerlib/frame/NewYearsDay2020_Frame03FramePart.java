/*
 * Draws an animated New Year frame overlay that grows as touches arrive, using thirteen asset
 * bitmaps kept in a static array shared by every instance. The constructor loads that array only
 * when addCreateObjectRecord returns true. onRelease recycles and clears it only when
 * delCreateObjectRecord returns true, so loading and freeing follow that record rather than each
 * instance. onTouch drives the build-up. Its first call adds a growing central image, two or three
 * spinning images around it and a flickering image below it, and later calls add swaying images
 * and outward-flying dots at intervals derived from duration. Each add method builds one AnimImage
 * with its own animators and appends it to animImages, while onDraw paints a fixed corner bitmap
 * before the base class draws.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class NewYearsDay2020_Frame03FramePart extends AbsTouchAnimPart {
    /**
     * Reused for every corner-bitmap draw in onDraw; anti-aliasing is switched on there each
     * frame.
     */
    Paint paintMovie;
    private static String paths[]= {
            "frame/newyear/frame03/01.png",
            "frame/newyear/frame03/02.png",
            "frame/newyear/frame03/03.png",
            "frame/newyear/frame03/04.png",
            "frame/newyear/frame03/05.png",
            "frame/newyear/frame03/06.png",
            "frame/newyear/frame03/07.png",
            "frame/newyear/frame03/08.png",
            "frame/newyear/frame03/09.png",
            "frame/newyear/frame03/10.png",
            "frame/newyear/frame03/11.png",
            "frame/newyear/frame03/12.png",
            "frame/newyear/frame03/13.png",
    };

    /**
     * Static, so all instances read the same bitmaps; index i always holds the asset at paths[i],
     * and entries become null after a releasing onRelease, which the add methods and onDraw check
     * for.
     */
    private static Bitmap bmps[] = new Bitmap[paths.length];

    public NewYearsDay2020_Frame03FramePart(Context context, long startTime) {
        super(context, startTime);

        // Bitmaps are decoded only when the record call returns true; otherwise this instance
        // relies on whatever the shared array already holds.
        if(addCreateObjectRecord(NewYearsDay2020_Frame03FramePart.class)) {
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
        paintMovie=new Paint();
    }

    /**
     * Adds one dot that flies from a circle of radius min(width,height)/4 around the canvas centre
     * out to a circle of radius max(width,height) along the same random angle. With a 1080x1920
     * canvas and angle 0, it moves from x=810 to x=2460 at y=960, which is past the right edge.
     * The relativeX and relativeY arguments are not read.
     */
    private void addDotImage(int relativeX, int relativeY,long addTime) {
        if(bmps==null){
            return;
        }
        // nextInt(4)+6 picks one of indices 6 to 9.
        Bitmap bmp = bmps[random.nextInt(4)+6];
        if(bmp==null||bmp.isRecycled()){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        images.add(bmp);
        animImage.setImages(images);
        animImage.setAlpha(255);
        animImage.setShowWidth(getFValueFromRelative(20));
        animImage.setStartTime(addTime);
        // This duration is still the inherited one, because the local variable of the same name is
        // only declared further down, so a dot lives for that duration plus 0 to 1999.
        animImage.setEndTime(addTime +duration+ random.nextInt(2000));

        animImage.setRotate(random.nextInt(360));
        // From here the local duration equals the image's own lifetime, so the flight ends exactly
        // when the dot expires.
        long duration = animImage.getEndTime() - animImage.getStartTime();
        float maxSize = Math.min(canvasWidth,canvasHeight)/4;
        double rotate = Math.toRadians(animImage.getRotate());
        float outCircleRadius = Math.max(canvasWidth,canvasHeight);
        // The start point lies on the inner circle at the random rotation angle, and the end point
        // below uses the same angle on the outer circle, so the path is radial.
        animImage.setX((float) (canvasWidth / 2 + Math.cos(rotate) * maxSize));
        animImage.setY((float) (canvasHeight / 2 + Math.sin(rotate) * maxSize));

        float tempX = (float) (canvasWidth / 2 + Math.cos(rotate) * outCircleRadius);
        float tempY = (float) (canvasHeight / 2 + Math.sin(rotate) * outCircleRadius);

        ArrayList<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(animImage, "x",tempX);
        translationXAnimator.setDuration(duration);
        animators.add(translationXAnimator);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(animImage, "y", tempY);
        translationYAnimator.setDuration(duration);
        animators.add(translationYAnimator);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Adds the permanent flickering image, centred horizontally at one sixth of the canvas width.
     * For 1080x1920, minSize is 540 and y is 540+(1920-540)/2=1230, which places its top edge
     * below the central square.
     */
    private void add10AnimImage(int relativeX, int relativeY,long addTime) {
        if(bmps==null){
            return;
        }
        Bitmap bmp = bmps[10];
        if(bmp==null||bmp.isRecycled()){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        images.add(bmp);
        animImage.setImages(images);
        animImage.setStartTime(addTime);
        animImage.setAlpha(255);
        // Long.MAX_VALUE as the end time keeps this image from expiring.
        animImage.setEndTime(Long.MAX_VALUE);

        animImage.setShowWidth(canvasWidth/6);

        animImage.setX((canvasWidth-animImage.getShowWidth())/2);
        float minSize = Math.min(canvasWidth,canvasHeight)/2;
        float y = minSize + (canvasHeight-minSize)/2;
        animImage.setY(y);

        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Despite its name, this animator drives the brightness property through the listed
        // keyframes, starting and ending at 0.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofInt(animImage, "brightness",
                0,40,85,79,100,70,85,79,85,79,85,79,100,70,85,79,0);
        translationXAnimator.setDuration(duration);
        translationXAnimator.setInterpolator(new DecelerateInterpolator());
        // Infinite repeats in REVERSE mode make the sequence play forward and then backward, so
        // brightness returns smoothly to 0 at each turn.
        translationXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        translationXAnimator.setRepeatMode(ValueAnimator.REVERSE);
        animators.add(translationXAnimator);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Adds the permanent central image, a square-sized width of half the smaller canvas side
     * centred on the canvas, which grows from scale 0 to 1 over a third of duration.
     */
    private void addFirstAnimImage(float relativeX, float relativeY,long addTime) {
        if(bmps==null){
            return;
        }
        Bitmap bmp = bmps[0];
        if(bmp==null||bmp.isRecycled()){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        images.add(bmp);
        animImage.setImages(images);
        animImage.setStartTime(addTime);
        animImage.setAlpha(255);
        animImage.setEndTime(Long.MAX_VALUE);

        animImage.setShowWidth(Math.min(canvasWidth,canvasHeight)/2);

        animImage.setX((canvasWidth-animImage.getShowWidth())/2);
        // The width is used for the vertical offset too, which centres the image only if it is
        // drawn as tall as it is wide.
        animImage.setY((canvasHeight- animImage.getShowWidth())/2);

        ArrayList<ValueAnimator> animators = new ArrayList<>();

        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(animImage, "xScale", 0f, 1f);
        translationXAnimator.setDuration(duration/3);
        animators.add(translationXAnimator);

        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(animImage, "yScale", 0f, 1f);
        translationYAnimator.setDuration(duration/3);
        animators.add(translationYAnimator);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    /**
     * Adds one permanently spinning image that fades in over half of duration. Its horizontal band
     * comes from lastIndex: 0 is the left margin, 1 is the central column and any larger value is
     * the right margin.
     */
    private void add04AnimImage(float relativeX, float relativeY,long addTime) {
        if(bmps==null){
            return;
        }
        Bitmap bmp = bmps[3];
        if(bmp==null||bmp.isRecycled()){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        images.add(bmp);
        animImage.setImages(images);
        animImage.setAlpha(255);
        animImage.setShowWidth(getFValueFromRelative(100));
        animImage.setStartTime(addTime);
        animImage.setEndTime(Long.MAX_VALUE);

        //随机出现在边框部位
        float minSize = Math.min(canvasWidth,canvasHeight)/2;
        float marginX=(canvasWidth-minSize)/2;
        float animX=animImage.getShowWidth();
        float animY=animImage.getShowWidth();
        try {
            // For 1080x1920 with a show width of 100, marginX is 270. Index 0 then gives x in
            // [100,170), index 1 gives [270,810) and index 2 gives [910,980).
            if(lastIndex==0){
                animX=random.nextInt((int)(marginX-animImage.getShowWidth()-animImage.getShowWidth()))+animImage.getShowWidth();
            }else if(lastIndex==1){
                animX=random.nextInt((int)(minSize))+marginX;
            }else{
                animX=marginX + minSize +animImage.getShowWidth()
                        +random.nextInt((int)(marginX-animImage.getShowWidth()-animImage.getShowWidth()));
            }
            // An x inside the central column, widened by one show width on each side, is limited
            // to the top band or a lower position. Any other x may take any height that keeps one
            // show width from the top and bottom.
            if(animX>marginX-animImage.getShowWidth()&&animX<marginX+minSize+animImage.getShowWidth()){
                float marginY=(canvasHeight-minSize)/2;
                // With the 1080x1920 example, marginY is 690 and y falls in [100,590). On a 0 draw
                // it becomes 2*y+540, so 300 turns into 1140.
                animY=random.nextInt((int)(marginY-animImage.getShowWidth()-animImage.getShowWidth()))+animImage.getShowWidth();
                int value=random.nextInt(2);
                if(value==0){
                    animY=animY+minSize+animY;
                }
            }else{
                animY=random.nextInt((int)(canvasHeight-animImage.getShowWidth()-animImage.getShowWidth()))+animImage.getShowWidth();
            }
        }catch (Exception e){
            animX=random.nextInt((int)(canvasWidth));
            animY=random.nextInt((int)(canvasHeight));
        }
        // Advances the band for the next call; onTouch resets it to 0 after the first batch, so
        // one batch of two or three uses bands 0,1 or 0,1,2.
        lastIndex++;
        animImage.setX(animX);
        animImage.setY(animY);


        ArrayList<ValueAnimator> animators = new ArrayList<>();
        // Linear, infinite RESTART repeats give a constant spin of one turn per duration.
        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(animImage, "rotate", 0,360f);
        translationXAnimator.setDuration(duration);
        translationXAnimator.setRepeatMode(ValueAnimator.RESTART);
        translationXAnimator.setRepeatCount(ValueAnimator.INFINITE);
        translationXAnimator.setInterpolator(new LinearInterpolator());
        animators.add(translationXAnimator);

        ObjectAnimator animator = ObjectAnimator.ofInt(animImage, "alpha", 0,255);
        animator.setDuration(duration/2);
        animator.setInterpolator(new LinearInterpolator());
        animators.add(animator);

        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * Adds one short-lived image that sways in place, chosen from indices 4 and 5. Its lifetime is
     * a third of duration plus 0 to 999. Its x may fall anywhere that stays one show width from
     * the sides, and its y follows the same band rules as add04AnimImage.
     */
    private void addAnimImage(float relativeX, float relativeY,long addTime) {
        if(bmps==null){
            return;
        }
        Bitmap bmp = bmps[random.nextInt(2)+4];
        if(bmp==null||bmp.isRecycled()){
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> images = new ArrayList<>();
        images.add(bmp);
        animImage.setImages(images);
        animImage.setAlpha(255);
        animImage.setShowWidth(getFValueFromRelative(60));
        animImage.setStartTime(addTime);
        animImage.setEndTime(addTime +duration/3+ random.nextInt(1000));

        //随机出现在边框部位
        float minSize = Math.min(canvasWidth,canvasHeight)/2;
        float marginX=(canvasWidth-minSize)/2;
        float animX=animImage.getShowWidth();
        float animY=animImage.getShowWidth();
        try {
            animX=random.nextInt((int)(canvasWidth-animImage.getShowWidth()-animImage.getShowWidth()))+animImage.getShowWidth();
            if(animX>marginX-animImage.getShowWidth()&&animX<marginX+minSize+animImage.getShowWidth()){
                float marginY=(canvasHeight-minSize)/2;
                animY=random.nextInt((int)(marginY-animImage.getShowWidth()-animImage.getShowWidth()))+animImage.getShowWidth();
                int value=random.nextInt(2);
                if(value==0){
                    animY=animY+minSize+animY;
                }
            }else{
                animY=random.nextInt((int)(canvasHeight-animImage.getShowWidth()-animImage.getShowWidth()))+animImage.getShowWidth();
            }
        }catch (Exception e){
            animX=random.nextInt((int)(canvasWidth));
            animY=random.nextInt((int)(canvasHeight));
        }
        animImage.setX(animX);
        animImage.setY(animY);

        animImage.setRotate(random.nextInt(360));
        // This local duration shadows the inherited one and matches the image's own lifetime, so
        // the sway ends as the image expires.
        long duration = animImage.getEndTime() - animImage.getStartTime();
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        float tempWidthValue = getFValueFromRelative(10);
        float rotate = 135;
        // The sway target lies one relative-10 unit away from the start, at the image's random
        // rotation plus 135 degrees.
        float tempX = (float) (animImage.getX() + tempWidthValue * Math.cos(Math.toRadians(animImage.getRotate() + rotate)));
        float tempY = (float) (animImage.getY() + tempWidthValue * Math.sin(Math.toRadians(animImage.getRotate() + rotate)));

        ObjectAnimator translationXAnimator = ObjectAnimator.ofFloat(animImage, "x",animX,tempX);
        translationXAnimator.setDuration(duration);
        // CycleInterpolator(2) runs two sine cycles, so the position swings to both sides of the
        // start along that line and ends back at the start.
        translationXAnimator.setInterpolator(new CycleInterpolator(2));
        animators.add(translationXAnimator);
        ObjectAnimator translationYAnimator = ObjectAnimator.ofFloat(animImage, "y", animY,tempY);
        translationYAnimator.setDuration(duration);
        translationYAnimator.setInterpolator(new CycleInterpolator(2));
        animators.add(translationYAnimator);
        animImage.setAnimators(animators);
        animImages.add(animImage);
    }

    @Override
    public void onDraw(Canvas canvas, long currentPosition) {
        if(bmps!=null){
            // Index 1 is drawn on every frame at a fixed spot near the top-right, with the whole
            // bitmap stretched into a box 100 by 80 relative units.
            Bitmap bmp=bmps[1];
            if(bmp!=null&&!bmp.isRecycled()){
                float left= canvasWidth- getIValueFromRelative(200);
                float top= getIValueFromRelative(62);

                Rect rectSrc=new Rect(0,0,bmp.getWidth(),bmp.getHeight());
                RectF rectOut=new RectF(left,top,left+ getIValueFromRelative(100),top+ getIValueFromRelative(80));

                paintMovie.setAntiAlias(true);
                canvas.drawBitmap(bmp,rectSrc,rectOut,paintMovie);
            }
        }
        // Canvas paints in call order, so anything the base class draws here appears over the
        // corner bitmap.
        super.onDraw(canvas, currentPosition);
    }

    @Override
    public void onRelease() {
        // Bitmaps are freed only when the record call returns true, so other live instances can
        // keep using the shared array otherwise.
        if(delCreateObjectRecord(NewYearsDay2020_Frame03FramePart.class)) {
            for (Bitmap bmp : bmps) {
                if(bmp!=null&&!bmp.isRecycled()){
                    bmp.recycle();
                }
            }
            // Nulling the entries makes later draws and add calls skip these bitmaps instead of
            // touching recycled ones.
            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }
        }
    }

    /**
     * Chooses the horizontal band used by the next add04AnimImage call.
     */
    private int lastIndex=0;


    @Override
    public void onTouch(float x, float y,long curPosition) {
        // Every time passed to the add methods is curPosition minus startTime, so image times are
        // relative to this part's start.
        if(isFirst){
            //先加载第一张大图 中心区域
            addFirstAnimImage(0, 0,curPosition-startTime);

            //边框区域 再随机加载数个旋转图
            int count=random.nextInt(2)+2;
            for (int i=0;i<count;i++){
                add04AnimImage(0,0,curPosition-startTime);
            }
            //最后添加亮度闪烁动画
            add10AnimImage(0,0,curPosition-startTime);

            isFirst=false;
            // Setting both timestamps to the current position means the interval checks below fail
            // on this same call, so swaying images and dots start only on later touches.
            lastIndex=0;
            lastAddTime=curPosition;
            lastAddTime2=curPosition;
        }

        //再加随机数量摆动动画
        if(Math.abs(curPosition-lastAddTime)>duration/3) {
            int count = random.nextInt(2)+2;
            for (int i = 0; i < count; i++) {
                addAnimImage(0, 0, curPosition - startTime);
            }
            lastAddTime = curPosition;
        }
        //再加随机数量 从中心向外飞出的点
        if(Math.abs(curPosition-lastAddTime2)>duration/6) {
            // Adds five to nine dots once more than a sixth of duration has passed, which is twice
            // as often as the swaying images.
            int count = random.nextInt(5)+5;
            for (int i = 0; i < count; i++) {
                addDotImage(0, 0, curPosition - startTime);
            }
            lastAddTime2 = curPosition;

        }
    }

    @Override
    public int hashCode() {
        // A fixed value, so every instance of this class has the same hash code.
        return -511877139;
    }
}
