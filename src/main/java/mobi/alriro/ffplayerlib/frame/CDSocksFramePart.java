/*
 * Hangs eight images at fixed horizontal slots, each bobbing up and down forever. onDraw links
 * each one to the top edge with a white vertical line. A single star image is spawned on the first
 * touch and again at a fixed interval, twinkling and then fading. The star and the eight images
 * are static and shared. They are loaded only when addCreateObjectRecord returns true and recycled
 * only when delCreateObjectRecord returns true. Horizontal positions and stroke width use
 * getIWidthFromRelative on a 1080-wide reference.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.LinearInterpolator;

import androidx.fragment.app.AnimatorHelpers;

import com.bumptech.glide.AppGlobals;

import java.util.ArrayList;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class CDSocksFramePart extends AbsTouchAnimPart {

    /**
     * Array order sets each image's slot: index i is placed at i*135 on the 1080 grid and gets the
     * line offset chosen for that index.
     */
    private static String[] paths = {
            "frame/cd_socks/01.webp",
            "frame/cd_socks/02.webp",
            "frame/cd_socks/03.webp",
            "frame/cd_socks/04.webp",
            "frame/cd_socks/05.webp",
            "frame/cd_socks/09.webp",
            "frame/cd_socks/06.webp",
            "frame/cd_socks/07.webp",
    };

    private static String[] pathStar = {
            "frame/cd_socks/1.webp",
    };
    private static Bitmap bitmapStar;
    private static Bitmap bitmapLine;
    private static Bitmap[] bmps = new Bitmap[paths.length];
    /**
     * Paint for the lines. Its stroke width and alpha are reset in onDraw for each frame and each
     * line.
     */
    private Paint paint;
    private int strokeWidth;

    public CDSocksFramePart(Context c, long startTime) {
        super(c, startTime);
        if (addCreateObjectRecord(CDSocksFramePart.class)) {
            bitmapStar=getImageFromAssets(pathStar[0]);
            for (int i = 0; i < paths.length; i++) {
                bmps[i] = getImageFromAssets(paths[i]);
            }
        }
        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);
    }

    /**
     * Adds one star that lives for duration, with x in [0, canvasWidth-30) and y within 398
     * relative units of the top.
     */
    private void addAnimImage(int x, int y, long addTime) {
        if (bitmapStar== null) {
            return;
        }
        AnimImage animImage = new AnimImage(context);
        ArrayList<Bitmap> alb = new ArrayList<Bitmap>();
        if (bitmapStar== null || bitmapStar.isRecycled()) {
            return;
        }
        alb.add(bitmapStar);
        animImage.setImages(alb);

        ArrayList<ValueAnimator> anims = new ArrayList<ValueAnimator>();
        long startTime=addTime;
        long endTime =addTime+duration;
        animImage.setStartTime(startTime);
        animImage.setEndTime(endTime);
        animImage.setAlpha(255);
        int w = getIValueFromRelative(20) + getIValueFromRelative(random.nextInt(30));
        animImage.setShowWidth(w);
        // Clamping to 31 keeps right at 1 or more, so nextInt always gets a positive bound.
        int left = (int) canvasWidth;
        if (left <31)
            left = 31;
        int right=left-30;
        animImage.setX(random.nextInt(right));
        animImage.setY(getIValueFromRelative(random.nextInt(399)));

        //透明度变化，频率根据时间变化
        ObjectAnimator ov = ObjectAnimator.ofInt(animImage, "alpha", 255, 106,255,106,255,106,255,106,255,106,0);
        AnimatorHelpers.setLinear(ov);
        ov.setDuration(duration);
        anims.add(ov);

        animImage.setAnimators(anims);
        animImages.add(animImage);

    }
    /**
     * An AnimImage that also carries offsets. onDraw adds them to the image position to choose
     * where its line ends.
     */
    public class SocksAnimImage extends AnimImage{
        private float xOffset;
        private float yoffset;

        public float getxOffset() {
            return xOffset;
        }

        public float getyoffset() {
            return yoffset;
        }

        public void setxOffset(float xOffset) {
            this.xOffset = xOffset;
        }

        public void setyoffset(float yoffset) {
            this.yoffset = yoffset;
        }

        public SocksAnimImage(Context c) {
            super(c);
        }
    }

    /**
     * Adds the image at index position. It starts within 1000 ms of addTime and has an end time of
     * Long.MAX_VALUE, so it never expires. It is skipped when that slot is null or recycled.
     */
    private void addAnimImage1(int x, int y, long addTime,int position) {
        if (bmps == null) {
            return;
        }
        SocksAnimImage animImage = new SocksAnimImage(context);
        ArrayList<Bitmap> alb = new ArrayList<Bitmap>();
        if ( bmps[position] == null || bmps[position].isRecycled()) {
            return;
        }
        alb.add( bmps[position]);
        animImage.setImages(alb);

        long startTime=addTime+random.nextInt(1000);
        long endTime =Long.MAX_VALUE;
        animImage.setStartTime(startTime);
        animImage.setEndTime(endTime);
        // Uses the bitmap's own pixel width, doubled when AppGlobals.isMiddleMemoryDevice is set, then 80%, then mapped from
        // 1080. Example: 100 px with the flag off gives 80, which is 40 on a 540-wide canvas.
        int w=  bmps[position].getWidth();
        if (AppGlobals.isMiddleMemoryDevice)
            w=w*2;
        w= (int) (w*0.8f);
        // Slot x on the 1080 grid. For example, position 4 gives 540, which is 270 on a 540-wide
        // canvas.
        float leftPostion =getIWidthFromRelative(position*135);
        animImage.setShowWidth(getIWidthFromRelative(w));
        if (position==3)
        animImage.setX(leftPostion+getIValueFromRelative(20));
        else
            animImage.setX(leftPostion);
        animImage.setAlpha(255);

        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // Bobs from 0 down 100 relative units and back, repeating in reverse without end. The
        // alpha fade-in below runs only once.
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(animImage, "y", 0, getIValueFromRelative(100), 0);
        animator1.setDuration(duration);
        animator1.setInterpolator(new LinearInterpolator());
        //重复模式
        animator1.setRepeatMode(ObjectAnimator.REVERSE);
        animator1.setRepeatCount(ObjectAnimator.INFINITE);
        animators .add(animator1);

        ObjectAnimator ov = ObjectAnimator.ofInt(animImage, "alpha", 0, 255);
        ov.setDuration(duration);
        animators .add(ov);
        animImage. setAnimators(animators);
        animImages.add(animImage);

        // Per-slot shifts that move each line to its image's hanging point. Slots outside 0 to 7
        // keep an offset of 0.
        if (position==0) {
            animImage.setxOffset(getIWidthFromRelative(8));
        } else if (position==1) {
            animImage.setxOffset(-getIWidthFromRelative(14));
        }
        else if (position==2) {
            animImage.setxOffset(-getIWidthFromRelative(4)) ;
        }
        else if (position==3) {
            animImage.setxOffset(getIWidthFromRelative(12));
        }
        else if (position==4) {
            animImage.setxOffset(getIWidthFromRelative(4));
        }
        else if (position==5) {
            animImage.setxOffset(-getIWidthFromRelative(6));
        }
        else if (position==6) {
            animImage.setxOffset(getIWidthFromRelative(4)) ;
        }
        else if (position==7) {
            animImage.setxOffset(getIWidthFromRelative(4)) ;
        }
        animImage.setyoffset(getIWidthFromRelative(1));
    }

    /**
     *  拿到相对值
     */
    public int getIWidthFromRelative(float Relative){

        return   Math.round(canvasWidth * (Relative/1080));
    }

    @Override
    public void onDraw(Canvas canvas, long startTime) {
        super.onDraw(canvas, startTime);

        int width = canvas.getWidth();
        // 画布放大倍数
        float scaleX=width/canvasWidth;
        float ww = strokeWidth * scaleX;

        paint.setStrokeWidth(ww);
        for (AnimImage img :animImages ) {
            if (img instanceof SocksAnimImage){
                SocksAnimImage ima = (SocksAnimImage) img;

               // Centers the line on the image, then adds the slot offset. For example, x 100,
               // showWidth 60, stroke 6 and offset 8 give 100 + 30 - 3 + 8 = 135, which becomes
               // 270 at scale 2.
               float x =ima.getX()+ima.getShowWidth()/2f-ww/2f+ima.getxOffset();
                float y = ima.getY()+ima.getyoffset();

                x = x * scaleX;
                y=y*scaleX;

                // The line fades in with its image.
                paint.setAlpha(img.getAlpha());
                canvas.drawLine(x,0,x,y,paint);

            }

        }

    }

    @Override
    public void onRelease() {
        // Recycles the star, the eight images and bitmapLine, and nulls the references so later
        // add calls return early.
        if(delCreateObjectRecord(CDSocksFramePart.class)) {

            if(bitmapStar!=null&&!bitmapStar.isRecycled()){
                bitmapStar.recycle();
                bitmapStar=null;
            }

            for (Bitmap bmp : bmps) {
                if (bmp != null && !bmp.isRecycled()) {
                    bmp.recycle();
                }
            }

            for (int i = 0; i < bmps.length; i++) {
                bmps[i] = null;
            }

            if (bitmapLine != null && !bitmapLine.isRecycled()){
                bitmapLine.recycle();
                bitmapLine= null;
            }
        }
    }

    @Override
    public void onTouch(float px, float py, long nowTime) {
        // 相对值 6.0
        strokeWidth =getIWidthFromRelative(6);
        int cutNum=15;

        // The first touch adds one star and all eight images. bmps.length fixes the count.
        if (isFirst) {
            addAnimImage(0, 0, nowTime - startTime);
            for (int i = 0; i < bmps.length; i++) {
                addAnimImage1(0, 0, nowTime - startTime,i);
            }

            isFirst = false;
            lastAddTime = nowTime;
        }

        // Later, a new star is added whenever more than duration/15 ms have passed since the last
        // one.
        if (Math.abs(nowTime - lastAddTime) > duration / cutNum) {
            addAnimImage(0, 0, nowTime - startTime);
            lastAddTime = nowTime;
        }

    }



    @Override
    public int hashCode() {
        return 392370514;
    }
}
