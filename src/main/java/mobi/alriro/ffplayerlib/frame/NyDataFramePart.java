/*
 * Builds a touch-triggered frame effect: four coloured bitmaps sit below vertical lines drawn from
 * the top edge and bob up and down, while small pieces fall from above and spin. The bitmaps live
 * in static arrays shared by every instance. They are loaded in the constructor when
 * addCreateObjectRecord returns true, and recycled in onRelease when delCreateObjectRecord returns
 * true. onTouch is the entry point: the first call adds the four bobbing images plus a burst of
 * five falling pieces, and later calls add five more whenever enough time has passed. onDraw lets
 * the base class draw, then draws one line per bobbing image using the index and offsets stored on
 * NyDataAnimImage.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import com.bumptech.glide.AppGlobals;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class NyDataFramePart extends AbsTouchAnimPart {
    /**
     * Asset paths for the four bobbing images; their order fixes the position, motion, offset and
     * line colour that addAnimImage and onDraw choose per index.
     */
    private static String[] pathData = {
            "frame/ny_date/01.webp",
            "frame/ny_date/02.webp",
            "frame/ny_date/03.webp",
            "frame/ny_date/04.webp",
    };

    /**
     * Asset paths for the falling pieces; addAnimImage1 picks one of them at random each time it
     * runs.
     */
    private static String[] pathFl = {
            "frame/ny_date/001.webp",
            "frame/ny_date/002.webp",
            "frame/ny_date/003.webp",
            "frame/ny_date/004.webp",
            "frame/ny_date/005.webp",
    };


    //====设置相关类的资源
    private static Bitmap[] bmpData = new Bitmap[pathData.length];//数据线
    /**
     * Static, so one loaded set serves every instance; once onRelease has cleared the slots they
     * are null and both add methods return without adding anything.
     */
    private static Bitmap[] bmpFl = new Bitmap[pathFl.length];

    private Paint paint;

    /**
     * Assets are loaded only when addCreateObjectRecord returns true, otherwise the static arrays
     * are used as they stand; the paint is per instance and gets its stroke width and colour in
     * onDraw.
     */
    public NyDataFramePart(Context context,long t) {
        super(context, t);
        if (addCreateObjectRecord(NyDataFramePart.class)) {
            for (int i = 0; i < pathData.length; i++) {
                bmpData[i] = getImageFromAssets(pathData[i]);
            }
            for (int i = 0; i < pathFl.length; i++) {
                bmpFl[i] = getImageFromAssets(pathFl[i]);
            }
        }

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setAntiAlias(true);

    }

    /**
     * 动画效果
     * @param initW
     * @param initH
     * @param animStartTs
     * @param index
     */
    private void addAnimImage(int initW, int initH, final long animStartTs,int index) {
        if (null==bmpData) {
            return;
        }
        final NyDataAnimImage nyDataAnimImage = new NyDataAnimImage(context);
        List<Bitmap> imgList = new ArrayList<>();

        // A slot cleared or recycled by onRelease stops the method before any image is added.
        Bitmap bmp0 = bmpData[index];
        if (bmp0 == null || bmp0.isRecycled()) {
            return;
        }
        imgList.add(bmpData[index]);

        // onDraw compares this value exactly with 0.0f to 3.0f, which works because small whole
        // numbers convert to float without loss.
        nyDataAnimImage.setIndexs((float) index);//记录下当前的位置
        nyDataAnimImage.setImages(imgList);
        nyDataAnimImage.setStartTime(animStartTs);
        // Long.MAX_VALUE gives the image no end time, unlike the falling pieces, which end after
        // one duration.
        nyDataAnimImage.setEndTime(Long.MAX_VALUE);
        float basex = 270;
        int showWidth = bmpData[index].getWidth();
        if (AppGlobals.isMiddleMemoryDevice) {
            showWidth = bmpData[index].getWidth() * 2;
        }
        // The width stays in 1080-wide reference units until converted: a 100 px bitmap on an
        // ordinary device gives 130, which on a 720-wide canvas becomes round(720*130/1080) = 87.
        showWidth = (int) (showWidth * 1.3f);
        int showWidthPx = getIWidthFromRelative(showWidth);
        nyDataAnimImage.setShowWidth(showWidthPx);

        // Positions are measured from the reference centre 540: on a 1080-wide canvas with
        // showWidthPx w, x is 540-3w, 540-w, 540+w-30 and 540+2w for indexes 0 to 3, and any other
        // index falls back to 270 units per index.
        if(index==0){
            nyDataAnimImage.setX(getIWidthFromRelative(270 * 2)-showWidthPx*3);
        }else if(index==1){
            nyDataAnimImage.setX(getIWidthFromRelative(270 * 2)-showWidthPx);

        }else if(index==2){
            nyDataAnimImage.setX(getIWidthFromRelative(270 * 2)+showWidthPx-getIWidthFromRelative(30));

        }else if(index==3){
            nyDataAnimImage.setX(getIWidthFromRelative(270 * 2)+showWidthPx*2);

        }else {
            nyDataAnimImage.setX(getIWidthFromRelative(basex * index));
        }

        nyDataAnimImage.setAlpha(255);

        ArrayList<ValueAnimator> animators = new ArrayList<>();
        ObjectAnimator objectAnimator ;

        // Indexes 0 and 2 start at the top and dip (106 and 76 units), while 1 and 3 start low and
        // rise, so neighbours move in opposite phase; REVERSE with INFINITE repeat keeps this
        // going for the image's open-ended lifetime.
        if (index==0)
        {
            objectAnimator = ObjectAnimator.ofFloat(nyDataAnimImage, "y", 0, getIValueFromRelative(106),0);
            objectAnimator.setDuration(duration);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            animators.add(objectAnimator);
        }else if (index==2)
        {
            objectAnimator = ObjectAnimator.ofFloat(nyDataAnimImage, "y", 0, getIValueFromRelative(76),0);
            objectAnimator.setDuration(duration);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            animators.add(objectAnimator);
        }
        else if(index==1 || index==3)
        {
            objectAnimator = ObjectAnimator.ofFloat(nyDataAnimImage, "y", getIValueFromRelative(106), 0,getIValueFromRelative(106));
            objectAnimator.setDuration(duration);
            objectAnimator.setInterpolator(new LinearInterpolator());
            objectAnimator.setRepeatMode(ValueAnimator.REVERSE);
            objectAnimator.setRepeatCount(ValueAnimator.INFINITE);
            animators.add(objectAnimator);

        }

        //渐显
        objectAnimator = ObjectAnimator.ofInt(nyDataAnimImage, "alpha", 0, 255);
        // No repeat is set on this animator, unlike the y motion, so the fade-in runs once over
        // one duration.
        objectAnimator.setDuration(duration);
        animators.add(objectAnimator);

        nyDataAnimImage.setAnimators(animators);
        animImages.add(nyDataAnimImage);// 添加到图片管理类里面

        // These offsets are read in onDraw to place each image's line; they do not move the image
        // itself.
        if (index==0){
            nyDataAnimImage.setxOffset(getIWidthFromRelative(8));
        }else if (index==1){
            nyDataAnimImage.setxOffset(getIWidthFromRelative(5));
        }else if (index==2){
            nyDataAnimImage.setxOffset(-getIWidthFromRelative(15));
        }else if (index==3){
            nyDataAnimImage.setxOffset(getIWidthFromRelative(1));
        }

        nyDataAnimImage.setyoffset(getIWidthFromRelative(1));

    }


    /**
     * 动画效果
     */
    private void addAnimImage1(int initW, int initH, final long animStartTs) {
        if (null==bmpFl) {
            return;
        }
        final AnimImage animImage = new AnimImage(context);
        List<Bitmap> imgList = new ArrayList<>();
        // Picks one of the piece bitmaps at random; if onRelease has cleared that slot, nothing is
        // added.
        int index=random.nextInt(bmpFl.length);
        Bitmap bmp0 = bmpFl[index];
        if (bmp0 == null || bmp0.isRecycled()) {
            return;
        }
        imgList.add(bmpFl[index]);
        animImage.setImages(imgList);//添加图集帧图片
        // A random delay of 0 to 299, in the same units as animStartTs, staggers the five pieces
        // of a burst.
        long timer = random.nextInt(300);
        long t = animStartTs + timer;
        animImage.setStartTime(t);
        animImage.setEndTime(t + duration);
        // Piece size is 19 plus 0 to 15 reference units, and x is a random point below
        // getIValueFromRelative(1080), less half the size, so the piece is centred on it;
        // Random.nextInt throws for a bound of zero or less, so that value must be positive.
        int showWidth = getIValueFromRelative(1080);
        int showWidth2 = getIValueFromRelative(19);
        int showWidth3 = getIValueFromRelative(random.nextInt(16));
        int showWidth1 = showWidth2+showWidth3;
        animImage.setShowWidth(showWidth1);
        animImage.setX(random.nextInt(showWidth) - showWidth1 / 2f);
        ArrayList<ValueAnimator> animators = new ArrayList<>();

        // The piece starts one piece-size above the top so it enters from outside, and ends at
        // canvasHeight.
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(animImage, "y", -showWidth1, canvasHeight);
        objectAnimator.setDuration(duration);

        animators.add(objectAnimator);

        //渐隐
        objectAnimator = ObjectAnimator.ofInt(animImage, "alpha", 255, 255,255,0);
        // Keyframes 255,255,255,0 split the duration/1.5 run into thirds, so opacity holds until
        // 4/9 of duration and reaches 0 at 2/3; with duration 900 the fade runs from 400 to 600.
        objectAnimator.setDuration((long)(duration/1.5));
        animators.add(objectAnimator);

        objectAnimator = ObjectAnimator.ofFloat(animImage, "rotate", 0, 360,720);
        objectAnimator.setDuration(duration);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        animators.add(objectAnimator);

        animImage.setAlpha(255);
        animImage.setAnimators(animators);

        animImages.add(animImage);
    }

    /**
     * Scales a value given against a 1080-wide reference to the current canvasWidth, e.g. 540 on a
     * 720-wide canvas gives round(720*0.5) = 360.
     */
    public int getIWidthFromRelative(float value) {
        return Math.round(canvasWidth * (value / 1080));
    }

    /**
     * Stroke width in part units, set to 10 reference units on every onTouch; onDraw multiplies it
     * by the output scale.
     */
    private int penWidth;

    @Override
    public void onDraw(Canvas canvas, long t) {
        super.onDraw(canvas, t);
        // scale maps part coordinates onto the canvas actually being drawn, so the lines line up
        // with the images at any output size.
        float scale = canvas.getWidth() / canvasWidth;
        float strokeWidth = penWidth * scale;
        paint.setStrokeWidth(strokeWidth);

        for (AnimImage animImage : animImages) {
            if (animImage instanceof NyDataAnimImage) {
                NyDataAnimImage nyDataAnimImage = (NyDataAnimImage) animImage;
                float startx = nyDataAnimImage.getX();
                // x is the image centre plus xOffset, shifted left by half the stroke width; y is
                // the image's current animated y plus yoffset.
                float animImageX = startx + (float) nyDataAnimImage.getShowWidth()/2 - strokeWidth / 2 + nyDataAnimImage.getxOffset();
                float animImageY = nyDataAnimImage.getY() + nyDataAnimImage.getyoffset();
                animImageX = animImageX * scale;
                animImageY = animImageY * scale;
                // The alpha of 0 set in each branch is replaced by setAlpha below, which copies
                // the image's current alpha so the line fades in with its image.
                if (nyDataAnimImage.getIndexs()==0.0f)
                {
                    paint.setARGB(0, 242, 10, 83);
                }else if (nyDataAnimImage.getIndexs()==1.0f) {
                    paint.setARGB(0, 0, 207, 187);
                }else if (nyDataAnimImage.getIndexs()==2.0f) {
                    paint.setARGB(0, 0, 161, 228);
                }else if (nyDataAnimImage.getIndexs()==3.0f) {
                    paint.setARGB(0, 255, 177, 30);
                }else
                {
                    paint.setARGB(0, 0,0,0);
                }
                //设置透明度
                paint.setAlpha(animImage.getAlpha());
                // The line runs from the top edge down to the image, and is drawn after
                // super.onDraw so it lies over whatever the base class painted.
                canvas.drawLine(animImageX,0,animImageX,animImageY,paint);

            }
        }
    }

    @Override
    public void onRelease() {
        // Shared bitmaps are recycled and cleared only when delCreateObjectRecord returns true;
        // nulling the slots makes later add calls return early instead of using recycled bitmaps.
        if (delCreateObjectRecord(NyDataFramePart.class)) {
            for (Bitmap bmp : bmpData) {
                if(bmp!=null&&!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmpData.length; i++) {
                bmpData[i] = null;
            }
            for (Bitmap bmp : bmpFl) {
                if(bmp!=null&&!bmp.isRecycled()) {
                    bmp.recycle();
                }
            }
            for (int i = 0; i < bmpFl.length; i++) {
                bmpFl[i] = null;
            }
        }
    }

    @Override
    public void onTouch(float ex, float ey, long startTs) {
        // Start times passed on are startTs - startTime, relative to this part's start.
        penWidth = getIWidthFromRelative(10);
        // First touch adds the four bobbing images and an initial burst of five pieces; setting
        // lastAddTime here keeps the check below from firing in the same call.
        if (isFirst) {
            for (int i = 0; i < bmpData.length; i++) {
                addAnimImage(0, 0, startTs - startTime,i);
            }

            for (int i = 0; i < 5; i++) {
                addAnimImage1(0, 0, startTs - startTime);
            }

            isFirst = false;
            lastAddTime = startTs;
        }

        // Later touches add five pieces once more than duration/10 has passed since the last
        // burst, e.g. more than 300 apart for duration 3000; abs also counts a timestamp that
        // moved backwards.
        if (Math.abs(startTs - lastAddTime) > duration / 10) {
            for (int i = 0; i < 5; i++)
                addAnimImage1(0, 0, startTs - startTime);
            lastAddTime = startTs;
        }
    }

    /**
     * A fixed value independent of instance state, so all instances of this class hash alike.
     */
    @Override
    public int hashCode() {
        return 120524363;
    }


    /**
     * Inner image type carrying the index and line offsets that addAnimImage sets and onDraw
     * reads.
     */
    public class NyDataAnimImage extends  AnimImage{
        public NyDataAnimImage(Context context) {
            super(context);
        }
        private float indexs;
        private float xOffset;
        private float yoffset;

        public float getIndexs() {
            return indexs;
        }

        public float getxOffset() {
            return xOffset;
        }

        public float getyoffset() {
            return yoffset;
        }

        public void setIndexs(float indexs) {
            this.indexs = indexs;
        }

        public void setxOffset(float xOffset) {
            this.xOffset = xOffset;
        }

        public void setyoffset(float yoffset) {
            this.yoffset = yoffset;
        }
    }
}
