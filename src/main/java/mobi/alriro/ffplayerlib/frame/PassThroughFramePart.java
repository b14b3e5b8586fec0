/*
 * Spawns small images that fly outward from the canvas centre when the part is touched. The
 * constructor fills the static bmps list, shared by every instance, with one EnhanceBitmap per
 * asset path when addCreateObjectRecord returns true. onRelease recycles and clears that list when
 * delCreateObjectRecord returns true. onTouch calls addAnimImage twice; it picks a random angle,
 * stores start and end points on the chosen entry, and adds an AnimImage with position and width
 * animators to the inherited animImages list. The other public helpers scale sizes against a
 * 1080-unit reference and rotate bitmaps.
 */
package mobi.alriro.ffplayerlib.frame;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;

import com.google.android.gms.ads.internal.client.FrameAnimHelpers;

import java.util.ArrayList;
import java.util.List;

import mobi.alriro.ffplayerlib.touchsticker.AbsTouchAnimPart;
import mobi.alriro.ffplayerlib.touchsticker.AnimImage;

public class PassThroughFramePart extends AbsTouchAnimPart {
    /**
     * Motion record for one image: the bitmap, start and end points, a rotation angle in degrees,
     * and start and end multipliers of the drawn width. The angle defaults to 0 and both zooms to
     * 1. It is an inner class, so each instance is tied to a PassThroughFramePart, yet the entries
     * are kept in the static list.
     */
    public class EnhanceBitmap{
        public int getAngle() {
            return angle;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }

        public float getEndX() {
            return endX;
        }

        public float getEndY() {
            return endY;
        }

        public float getEndZoom() {
            return endZoom;
        }

        public float getStartX() {
            return startX;
        }

        public float getStartY() {
            return startY;
        }

        public float getStartZoom() {
            return startZoom;
        }

        public void setAngle(int angle) {
            this.angle = angle;
        }

        public void setBitmap(Bitmap start) {
            bitmap=start;
        }

        public void setEndX(float endX) {
            this.endX = endX;
        }

        public void setEndY(float endY) {
            this.endY = endY;
        }

        public void setEndZoom(float endZoom) {
            this.endZoom = endZoom;
        }

        public void setStartX(float startX) {
            this.startX = startX;
        }

        public void setStartY(float startY) {
            this.startY = startY;
        }

        public void setStartZoom(float startZoom) {
            this.startZoom = startZoom;
        }

        private Bitmap bitmap;
        private float startX;
        private float startY;
        private float endX;
        private float endY;
        private int angle=0;
        private float startZoom=1.0f;
        private float endZoom=1.0f;
    }
    /**
     * Asset paths in the order the constructor loads them, so bmps index i holds the image from
     * paths[i].
     */
    private static String[] paths=new String[]{
            "frame/passthrough/pass_through_0.webp",
            "frame/passthrough/pass_through_1.webp",
            "frame/passthrough/pass_through_2.webp",
            "frame/passthrough/pass_through_3.webp",
            "frame/passthrough/pass_through_4.webp",
            "frame/passthrough/pass_through_5.webp",
            "frame/passthrough/pass_through_6.webp",
            "frame/passthrough/pass_through_7.webp"};

    /**
     * Static, so every instance reads the same entries. addAnimImage rewrites an entry's angle and
     * endpoints each time it is used; the animators copy those floats when they are built.
     */
    private static List<EnhanceBitmap> bmps=new ArrayList<>();
    private boolean isFirst=true;

    public PassThroughFramePart(Context context, long startTime) {
        super(context, startTime);
        // Loading happens only when addCreateObjectRecord returns true; otherwise nothing is
        // loaded and bmps is used as it stands.
        if(addCreateObjectRecord(PassThroughFramePart.class)){
            EnhanceBitmap bitmap0=new EnhanceBitmap();
            bitmap0.setBitmap(getImageFromAssets(paths[0]));
            bitmap0.setEndZoom(1f);
            // Entries 0 to 4 grow from a tenth of the base width to full width. Entries 5 and 6
            // end at 1.2 and 1.1 times, and entry 7 starts from zero width and ends at 1.3 times.
            bitmap0.setStartZoom(0.1f);
            bmps.add(bitmap0);
            EnhanceBitmap bitmap1=new EnhanceBitmap();
            bitmap1.setBitmap(getImageFromAssets(paths[1]));
            bitmap1.setEndZoom(1f);
            bitmap1.setStartZoom(0.1f);
            bmps.add(bitmap1);

            EnhanceBitmap bitmap2=new EnhanceBitmap();
            bitmap2.setBitmap(getImageFromAssets(paths[2]));
            bitmap2.setEndZoom(1f);
            bitmap2.setStartZoom(0.1f);
            bmps.add(bitmap2);

            EnhanceBitmap bitmap3=new EnhanceBitmap();
            bitmap3.setBitmap(getImageFromAssets(paths[3]));
            bitmap3.setEndZoom(1f);
            bitmap3.setStartZoom(0.1f);
            bmps.add(bitmap3);

            EnhanceBitmap bitmap4=new EnhanceBitmap();
            bitmap4.setBitmap(getImageFromAssets(paths[4]));
            bitmap4.setEndZoom(1f);
            bitmap4.setStartZoom(0.1f);
            bmps.add(bitmap4);

            EnhanceBitmap bitmap5=new EnhanceBitmap();
            bitmap5.setBitmap(getImageFromAssets(paths[5]));
            bitmap5.setEndZoom(1.2f);
            bitmap5.setStartZoom(0.1f);
            bmps.add(bitmap5);

            EnhanceBitmap bitmap6=new EnhanceBitmap();
            bitmap6.setBitmap(getImageFromAssets(paths[6]));
            bitmap6.setEndZoom(1.1f);
            bitmap6.setStartZoom(0.1f);
            bmps.add(bitmap6);

            EnhanceBitmap bitmap7=new EnhanceBitmap();
            bitmap7.setBitmap(getImageFromAssets(paths[7]));
            bitmap7.setEndZoom(1.3f);
            bitmap7.setStartZoom(0.0f);
            bmps.add(bitmap7);
        }
    }

    @SuppressLint("AnimatorKeep")
    private void addAnimImage(long time, int index) {
        AnimImage animImage = new AnimImage(context);
        List<Bitmap> ims = new ArrayList<>();
        ims.add(bmps.get(index).getBitmap());
        animImage.setImages(ims);
        animImage.setX(random.nextInt((int) canvasWidth));
        animImage.setY(100);
        animImage.setBmpIndex(0);
        animImage.setShowWidth(canvasWidth / 10f);
        animImage.setStartTime(time);
        animImage.setEndTime(time + 10000);
        animImage.setAlpha(255);
        bmps.get(index).setAngle(random.nextInt(360));
        // The travel radius is the longer canvas side plus six tenths of the width, which exceeds
        // the centre-to-corner distance, so the end point lies outside the canvas at any angle.
        float targetRangeR=canvasWidth>canvasHeight?canvasWidth:canvasHeight;
        targetRangeR+=(canvasWidth/10f)*6;
        // Angle 0 points straight up: x adds the sine and y subtracts the cosine. On a 1080x1920
        // canvas at angle 90, start is (675, 960), and the radius 1920+648=2568 gives the end
        // (3108, 960).
        bmps.get(index).setStartX((float)(canvasWidth/2f+(canvasWidth/8f)*Math.sin(bmps.get(index).getAngle()*Math.PI/180)));
        bmps.get(index).setStartY((float)(canvasHeight/2f-(canvasWidth/8f)*Math.cos(bmps.get(index).getAngle()*Math.PI/180)));
        bmps.get(index).setEndX((float)(canvasWidth/2f+targetRangeR*Math.sin(bmps.get(index).getAngle()*Math.PI/180)));
        bmps.get(index).setEndY((float)(canvasHeight/2f-targetRangeR*Math.cos(bmps.get(index).getAngle()*Math.PI/180)));

        List<ValueAnimator> anims = new ArrayList<>();
        ObjectAnimator y=ObjectAnimator.ofFloat(animImage,"y",bmps.get(index).getStartY(),bmps.get(index).getEndY());
        setAnim(y,1800);
        ObjectAnimator x=ObjectAnimator.ofFloat(animImage,"x",bmps.get(index).getStartX(),bmps.get(index).getEndX());
        setAnim(x,1800);
        // Width runs from base times startZoom to base times endZoom. With canvasWidth 1080 the
        // base is 108, so entry 0 grows from 10.8 to 108.
        ObjectAnimator s=ObjectAnimator.ofFloat(animImage,"showWidth",animImage.getShowWidth()*bmps.get(index).getStartZoom(),animImage.getShowWidth()*bmps.get(index).getEndZoom());
        setAnim(s,1800);
        anims.add(y);
        anims.add(x);
        anims.add(s);
        animImage.setRotate(bmps.get(index).getAngle());
        animImage.setAnimators(anims);
        animImages.add(animImage);
    }
    /**
     * Rotates the bitmap by angle degrees through a Matrix and returns a filtered copy. When
     * createBitmap produces a new bitmap, the input is recycled and must not be used afterwards;
     * when it hands back the same instance, that instance is returned unrecycled.
     */
    public static Bitmap rotaingImageView(int angle , Bitmap bitmap) {
        //旋转图片 动作
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // 创建新的图片
        Bitmap resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if(resizedBitmap!=bitmap){
            if(!bitmap.isRecycled()){
                bitmap.recycle();
            }
            return resizedBitmap;
        }

        return resizedBitmap;
    }

    private void setAnim(ObjectAnimator objectAnimator,long a){
        FrameAnimHelpers.setAnimTiming(objectAnimator,a,0);
    }

    /**
     * Maps a value on the 1080-unit reference to the canvas height; with canvasHeight 1920, 540
     * becomes 960.
     */
    public float getFHeightFromRelative(float w) {
        return canvasHeight * (w / 1080f);
    }

    public float getFWidthFromRelative(float w) {
        return canvasWidth * (w / 1080f);
    }

    public float getIHeightFromRelative(float w) {
        return canvasHeight * (w / 1080f);
    }

    /**
     * Same scaling against the width, rounded to the nearest int: canvasWidth 720 and w 40 give
     * 26.67, returned as 27.
     */
    public int getIWidthFromRelative(float w) {
        return Math.round(canvasWidth * (w / 1080f));
    }
    /**
     * For non-negative bounds this gives an integer from a to b inclusive: a=2, b=5 gives
     * Math.random()*4+2, which lies in [2,6) and truncates to 2..5.
     */
    public int getRandom(float a, float b) {
        return (int) (Math.random() * (b - a + 1) + a);
    }

    @Override
    public void onRelease() {
        // The shared bitmaps are recycled, their references nulled and the list emptied only when
        // delCreateObjectRecord returns true.
        if(delCreateObjectRecord(PassThroughFramePart.class)){
            for (int i = 0; i < bmps.size(); i++) {
                if(bmps.get(i).getBitmap()!=null)
                    bmps.get(i).getBitmap().recycle();
                bmps.get(i).setBitmap(null);
            }
            bmps.clear();
        }
    }

    @Override
    public void onTouch(float x, float y, long time) {
        // Needs bmps to be non-empty, because nextInt(0) throws. Two images are added when the gap
        // since the previous touch exceeds 2. lastAddTime is updated on every call, so a stream of
        // touches spaced that closely adds nothing.
        if (Math.abs(time-lastAddTime)>2) {
            addAnimImage(time - startTime,random.nextInt(bmps.size()));
            addAnimImage(time - startTime,random.nextInt(bmps.size()));
        }
        lastAddTime=time;
    }

    @Override
    public int hashCode() {
        // Constant, so every instance hashes alike; equals is not overridden here.
        return -1601863668;
    }

}
