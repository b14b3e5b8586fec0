/*
 * Draws one animated sticker image onto a canvas. The image's position, size, rotation, scale,
 * alpha and colour settings live in fields, and a list of value animators rewrites those fields
 * through the setters. On each frame, onDraw first seeks every animator to the given time, then
 * builds a transform matrix and an optional colour filter from the current fields and draws the
 * selected bitmap. setImages should run before drawing, because it fills in the image size, aspect
 * ratio and default scale pivot from the first bitmap. onDraw also iterates the list given to
 * setAnimators.
 */
package mobi.alriro.ffplayerlib.touchsticker;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.List;

public class AnimImage {
    protected Context context;
    protected long startTime;//动画开始时间，musec，不是动画进度值
    protected long endTime;//动画结束时间，musec，不是动画进度值

    /**
     * Frames for this image; onDraw draws only the one at bmpIndex.
     */
    private List<Bitmap> bitmaps;

    private int bmpIndex;

    private float imageWidth;
    private float imageHeight;
    /**
     * Target on-screen width before resetScale is applied; onDraw scales by showWidth /
     * imageWidth, so a 200-pixel-wide bitmap with showWidth 100 draws at half size and keeps its
     * aspect ratio.
     */
    private float showWidth;
    private float x;
    private float y;
    private float rotate;

    private float xScale = 1;
    private float yScale = 1;
    /**
     * Pivot for xScale/yScale in bitmap pixels; setImages resets both centres to the bitmap's
     * middle.
     */
    private float xScaleCenter;
    private float yScaleCenter;
    /**
     * Width divided by height of the first bitmap, set by setImages; it stays 0 until then.
     */
    private float whScale;

    /**
     * Starts at 0, so the image draws fully transparent until a setter or animator raises it.
     */
    private int alpha = 0;
    private int brightness = -1;//50,正常亮度 0,最暗 100，最亮
    /**
     * -1 means "not set"; onDraw then uses a channel multiplier of 1.
     */
    private float red = -1;
    private float green = -1;
    private float blue = -1;

    private Paint paint;
    private Matrix matrix;

    private List<ValueAnimator> animators;

    public AnimImage(Context context){
        this.context = context;
        matrix = new Matrix();
        paint = new Paint();
    }

    /**
     * The window is half-open: a time equal to endTime is outside.
     */
    public boolean contains(long time){
        return startTime <= time && time < endTime;
    }



    public int getAlpha() {
        return alpha;
    }

    public int getBmpIndex() {
        return bmpIndex;
    }

    public int getBrightness() {
        return brightness;
    }

    public long getEndTime() {
        return endTime;
    }

    public float getImageHeight() {
        return imageHeight;
    }

    public float getImageWidth() {
        return imageWidth;
    }

    public float getRotate() {
        return rotate;
    }

    public float getShowWidth() {
        return showWidth;
    }

    public long getStartTime() {
        return startTime;
    }

    public float getWhScale() {
        return whScale;
    }

    public float getX() {
        return x;
    }

    public float getXScale() {
        return xScale;
    }

    public float getY() {
        return y;
    }

    public float getYScale() {
        return yScale;
    }

    public float getxScaleCenter() {
        return xScaleCenter;
    }

    public float getyScaleCenter() {
        return yScaleCenter;
    }

    public void onDraw(Canvas canvas, long time, float resetScale) {
        for(ValueAnimator animator : animators){
            // Animators are seeked rather than run on their own clock, so the drawn state depends
            // only on the time passed in; an animator whose start delay has not been reached keeps
            // whatever values it last wrote.
            if(time >= animator.getStartDelay()){
                animator.setCurrentPlayTime(time - animator.getStartDelay());
            }
        }
        float scale = showWidth / imageWidth;

        matrix.reset();
        // The order matters. The image is first stretched around the scale centre in bitmap space,
        // then rotated about the bitmap centre, then scaled uniformly to showWidth, then moved to
        // (x, y). resetScale comes last and scales the translation too, so x and y are in unscaled
        // canvas coordinates.
        matrix.postScale(xScale, yScale, xScaleCenter, yScaleCenter);
        matrix.postRotate(rotate, imageWidth / 2, imageHeight / 2);
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        matrix.postScale(resetScale, resetScale);

        paint.setAlpha(alpha);

        if(brightness != -1 || red != -1 || green != -1 || blue != -1){
            ColorMatrix colorMatrix = new ColorMatrix();
            float increment = 0;
            if(brightness != -1){
                // Brightness 50 gives an offset of 0, 100 gives +255 and 0 gives -255; the same
                // offset is added to the red, green and blue channels.
                increment = (brightness - 50) * 2 * 255 * 0.01f;
            }
            float redValue = red;
            if(redValue == -1){
                redValue = 1;
            }
            float greenValue = green;
            if(greenValue == -1){
                greenValue = 1;
            }
            float blueValue = blue;
            if(blueValue == -1){
                blueValue = 1;
            }
            // A 4x5 colour matrix: the diagonal multiplies each RGB channel, the fifth column adds
            // the brightness offset, and alpha passes through unchanged.
            colorMatrix.set(new float[]{redValue, 0, 0, 0, increment, 0, greenValue, 0, 0, increment, 0, 0, blueValue, 0, increment, 0, 0, 0, 1, 0});
            paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        }

        Bitmap bmp;
        // If the index is out of range, or the bitmap is missing or recycled, the frame is skipped
        // without drawing.
        if(bmpIndex < bitmaps.size()){
            bmp = bitmaps.get(bmpIndex);
        }else {
            return;
        }

        if(bmp == null || bmp.isRecycled()){
            return;
        }
        canvas.drawBitmap(bmp, matrix, paint);
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
    }

    /**
     * The raw list's elements are treated as ValueAnimator in onDraw.
     */
    public void setAnimators(List animators){
        this.animators = animators;
    }

    /**
     * Sets the image's window to start..end; animTime, the length of the animation, is end - start.
     */
    public void imageAdd(long animTime, long start, long end) {
        setStartTime(start);
        setEndTime(end);
    }

    public void setBmpIndex(int bmpIndex) {
        this.bmpIndex = bmpIndex;
    }

    public void setBrightness(int brightness) {
        this.brightness = brightness;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setImageHeight(float imageHeight) {
        this.imageHeight = imageHeight;
    }

    public void setImageWidth(float imageWidth) {
        this.imageWidth = imageWidth;
    }

    /**
     * The list is stored even when null or empty, but the sizes are only updated when the first
     * bitmap is usable; any scale centre set earlier is overwritten.
     */
    public void setImages(List<Bitmap> bitmaps) {
        this.bitmaps = bitmaps;
        if(bitmaps == null){
            return;
        }
        if(bitmaps.size() < 1){
            return;
        }
        Bitmap temp = this.bitmaps.get(0);
        if(temp == null || temp.isRecycled()){
            return;
        }
        imageWidth = temp.getWidth();
        imageHeight = temp.getHeight();
        whScale = imageWidth / imageHeight;
        xScaleCenter = imageWidth / 2;
        yScaleCenter = imageHeight / 2;
    }

    /**
     * onDraw changes the alpha and colour filter of this paint, so a paint shared with other code
     * is changed as well.
     */
    public void setPaint(Paint paint) {
        this.paint = paint;
    }

    public void setRGB(float red, float green, float blue){
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
    }

    public void setShowWidth(float showWidth) {
        this.showWidth = showWidth;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setX(float x) {
        this.x = x;
    }

    public void setXScale(float xScale) {
        this.xScale = xScale;
    }

    public void setY(float y) {
        this.y = y;
    }

    public void setYScale(float yScale) {
        this.yScale = yScale;
    }

    public void setxScaleCenter(float xScaleCenter) {
        this.xScaleCenter = xScaleCenter;
    }

    public void setyScaleCenter(float yScaleCenter) {
        this.yScaleCenter = yScaleCenter;
    }

    @Override
    public String toString() {
        // Scale, colour and image size are left out of the text.
        return "AnimImage{" +
                "startTime=" + startTime +
                ", endTime=" + endTime +
                ", showWidth=" + showWidth +
                ", x=" + x +
                ", y=" + y +
                ", rotate=" + rotate +
                ", alpha=" + alpha +
                ", brightness=" + brightness +
                '}';
    }
}
