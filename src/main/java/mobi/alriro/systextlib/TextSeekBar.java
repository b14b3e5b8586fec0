/*
 * Draws a horizontal seek bar whose zero sits in the middle, with progress growing left or right
 * from a center dot. onSizeChanged lays the background line across the padded width and anchors
 * the progress line at its center; onTouchEvent turns the finger's pixel offset from that center
 * into a signed progress and reports it to the listener. setProgress goes the other way, turning a
 * progress back into a pixel length. CustomerSeekBar holds the shared state, a pixel length and a
 * progress, and onDraw paints in a fixed order so the thumb stays on top.
 */
package mobi.alriro.systextlib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import com.bumptech.glide.DisplayUtil;

/**
 *    font style seekBar
 */
public class TextSeekBar extends View{

    /**
     * Holds the progress line and thumb, plus the signed pixel length and the progress value that
     * touch and setProgress update.
     */
    private CustomerSeekBar seekBar;
    private BackgroundBar backgroundBar;
    private OnSeekChangeListener seekChangeListener;
    /**
     * Read in init and used both for layout and for the horizontal touch bounds in onTouchEvent.
     */
    private int paddingStart, paddingEnd;
    /**
     * Pixel length of the bar between the paddings; it stays 0 until onSizeChanged runs.
     */
    private int width;  //bar width

    public TextSeekBar(Context context) {
        this(context, null);
    }

    public TextSeekBar(Context context,  @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextSeekBar(Context context,  @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context){
        // Both lines get the same 4dp stroke so the progress line lies exactly over the background
        // line.
        float strokeWidth = DisplayUtil.dip2px(context, 4);

        backgroundBar = new BackgroundBar(context);
        seekBar = new CustomerSeekBar(getContext());

        //set strokeWidth
        backgroundBar.setStrokeWidth(strokeWidth);
        seekBar.setStrokeWidth(strokeWidth);


        paddingStart = getPaddingStart();
        paddingEnd = getPaddingEnd();
    }

    /**
     * Switches the larger pressed halo on or off and asks for a redraw.
     */
    private void setTouch(boolean isTouch){
        seekBar.setTouch(isTouch);
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Order matters: background line, then progress over it, then the center dot over the
        // progress, then the thumb last so nothing covers it.
        backgroundBar.drawLine(canvas);
        seekBar.drawProgress(canvas);
        backgroundBar.drawCenterPoint(canvas);
        seekBar.drawThumb(canvas);

    }

    @Override
    public void onSizeChanged(int w, int h,
                              int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);

        width = w - paddingStart - paddingEnd;   //set bar width

        // The line runs along the vertical middle of the view, from the start padding to the end
        // padding.
        backgroundBar.setStartPoint(paddingStart, (float) h/2);
        backgroundBar.setEndPoint(width+paddingStart, (float) h/2);

        // The progress line keeps this PointF as its anchor, so length is always measured from the
        // bar's center.
        seekBar.setStartPoint(backgroundBar.getCenterPoint());
        // The thumb is placed again for the stored progress, which may have been set before layout.
        placeThumb(seekBar.getProgress());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();

        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:
                //disable parent touch event
                getParent().requestDisallowInterceptTouchEvent(true);

                // The pressed state and the start callback need a down inside the thumb's touch
                // square, but moves below update progress whether or not the down hit the thumb.
                if (seekBar.isTouch(x, event.getY())){
                    setTouch(true);

                    if (seekChangeListener != null){
                        seekChangeListener.onStartTrackingTouch(seekBar);
                    }
                }

                break;

            case MotionEvent.ACTION_MOVE:
                // Moves outside the padded bar are dropped and the last progress stays, which
                // keeps the offset within half the width on either side of center.
                if (x < paddingStart || x > width + paddingStart) break;

                //offset
                float off = event.getX() - backgroundBar.getCenterPoint().x;

                //fix center issue
                if ((off <= 0.5 && off > 0) || (off < 0 && off>-0.5)){
                    off = 0;
                }

                //set length
                seekBar.setLength(off);
                //set Progress
                seekBar.setProgress((float) (off >= 0 ? Math.ceil(off * backgroundBar.getRatio()) : Math.floor(off * backgroundBar.getRatio())));

                if (seekChangeListener != null){
                    seekChangeListener.onProgressChanged(seekBar.getProgress());
                }

                invalidate();
                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Up or cancel always ends the pressed state and fires the stop callback, even if
                // the down never hit the thumb.
                setTouch(false);

                getParent().requestDisallowInterceptTouchEvent(false);//enable parent touch event
                if (seekChangeListener != null){
                    seekChangeListener.onStopTrackingTouch(seekBar);
                }

                break;
        }


        // Returning true for every event keeps this view receiving the rest of the gesture.
        return true;
    }

    /**
     *  set the seekBar's progress
     */
    public void setProgress(float progress){
        // The value is stored without clamping, and the listener hears about it just as it does
        // for a drag.
        seekBar.setProgress(progress);
        placeThumb(progress);

        if(seekChangeListener != null){
            seekChangeListener.onProgressChanged(progress);
        }

        invalidate();
    }

    private void placeThumb(float progress){
        // Converts progress back to pixels, rounded away from zero: progress 20 at ratio 0.2 gives
        // a 100 px length. Before layout the ratio is infinite, so the length becomes 0 until
        // onSizeChanged places the thumb for the stored progress.
        seekBar.setLength((float) (progress >= 0 ? Math.ceil(progress/backgroundBar.getRatio()) : Math.floor(progress/backgroundBar.getRatio())));
    }

    /**
     *   set listener
     */
    public void setSeekChangeListener(OnSeekChangeListener seekChangeListener) {
        this.seekChangeListener = seekChangeListener;
    }

    /**
     *  set the thumb color
     */
    public void setThumbColor(int color){
        seekBar.setThumbColor(color);
    }

    /**
     *  SeekBar listener
     */
    public interface OnSeekChangeListener{

        /**
         *  progress change listener
         */
        void onProgressChanged(float progress);

        /**
         *  start listener
         */
        default void onStartTrackingTouch(CustomerSeekBar seekBar) {
            // Both default methods hand off to SeekListenerHelper, whose bodies are empty.
            SeekListenerHelper.startTracking(this, seekBar);
        }
        /**
         *  stop listener
         */
        default void onStopTrackingTouch(CustomerSeekBar seekBar) {
            SeekListenerHelper.stopTracking(this, seekBar);
        }
    }

    /**
     *   default background bar
     */
    public static class BackgroundBar{
        Paint mPaint;
        Paint circlePaint;

        PointF startPoint, endPoint;   //point of back line
        float centerPointRadius; //radius of center point
        int maxValue;  //max progress of seek bar
        float strokeWidth;

        public BackgroundBar(Context context){
            // Radius of the white dot drawn at the bar's center.
            centerPointRadius = DisplayUtil.dip2px(context, 3);

            // Progress at either end of the bar; getRatio spreads this over half the width, so a
            // drag reaches roughly -50 at the left end and 50 at the right.
            maxValue = 50;

            mPaint = new Paint();

            int color = context.getResources().getColor(R.color.text_lib_seek_bar_bg_color);
            mPaint.setColor(color);

            // The strokeWidth field is still 0 here; TextSeekBar sets the real width afterwards
            // through setStrokeWidth.
            mPaint.setStrokeWidth(strokeWidth);
            mPaint.setStrokeCap(Paint.Cap.ROUND);

            circlePaint = new Paint();
            circlePaint.setAntiAlias(true);
            circlePaint.setColor(Color.WHITE);

            startPoint = new PointF();
            endPoint = new PointF();
        }

        public void drawCenterPoint(Canvas canvas){
            canvas.drawCircle(getCenterPoint().x, getCenterPoint().y, centerPointRadius, circlePaint);
        }

        public void drawLine(Canvas canvas) {
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, mPaint);
        }

        public PointF getCenterPoint(){
            // Returns a new PointF on each call, halfway along x and at the start's y.
            return new PointF(startPoint.x + (endPoint.x - startPoint.x)/2, startPoint.y);
        }

        public float getRatio(){
            // Progress units per pixel. For a 400 px bar, 50 / 400 * 2 = 0.25. Before layout start
            // and end are both 0, so the float division gives Infinity.
            return (float) maxValue / (endPoint.x - startPoint.x) * 2;
        }

        public void setEndPoint(float x, float y){
            endPoint.set(x, y);
        }

        public void setStrokeWidth(float strokeWidth){
            mPaint.setStrokeWidth(strokeWidth);
        }

        public void setStartPoint(float x, float y){
            startPoint.set(x, y);
        }

    }

    /**
     *   seek bar
     */
    public static class CustomerSeekBar {
        boolean isTouch;
        /**
         * Signed pixel offset of the thumb from the bar's center; negative values lie to the left.
         */
        float length;
        ProgressBar progressBar;   //selected progress
        Thumb thumb;
        /**
         * Larger 13dp circle in the pressed color, drawn under the thumb only while touched.
         */
        Thumb pressThumb;

        public CustomerSeekBar(Context context){

            progressBar = new ProgressBar(context);
            thumb = new Thumb(context);
            pressThumb = new Thumb(context);

            pressThumb.setRadius(DisplayUtil.dip2px(context, 13));
            pressThumb.setThumbColor(context.getColor(R.color.text_lib_seek_bar_press_thumb_color));
        }

        public void setLength(float length){
            this.length = length;
        }

        public void drawProgress(Canvas canvas){
            // The end point is worked out again on each draw, so a change to length shows on the
            // next invalidate.
            progressBar.setEndPoint(progressBar.getStartPoint().x + length, progressBar.getStartPoint().y);
            progressBar.draw(canvas);
        }

        public void drawThumb(Canvas canvas){
            // The halo is drawn first so the normal thumb paints over its middle.
            if(isTouch){

                pressThumb.setCenterPoint(new PointF(progressBar.getStartPoint().x + length, progressBar.getStartPoint().y));
                pressThumb.draw(canvas);
            }

            // Setting the center on each draw also moves the touch square, so hit tests use the
            // thumb's position from the last draw; before the first draw the square is empty and
            // isTouch returns false.
            thumb.setCenterPoint(new PointF(progressBar.getStartPoint().x + length, progressBar.getStartPoint().y));
            thumb.draw(canvas);
        }

        public float getProgress(){
            return progressBar.getProgress();
        }

        public void setProgress(float progress){
            progressBar.setProgress(progress);
        }

        public void setStartPoint(PointF pointF){
            progressBar.setStartPoint(pointF);
        }

        public void setStrokeWidth(float strokeWidth){
            progressBar.setStrokeWidth(strokeWidth);
        }

        public boolean isTouch(float x, float y){
            return thumb.isTouch(x, y);
        }

        public void setTouch(boolean isTouch){
            this.isTouch = isTouch;
        }

        public void setThumbColor(int color){
            thumb.setThumbColor(color);
        }
    }

    /**
     *  slider
     */
    public static class ProgressBar{
        Paint mPaint;
        float progress;
        PointF startPoint;
        PointF endPoint;

        public ProgressBar(Context context){
            mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setColor(context.getResources().getColor(R.color.textSeekBar));

            startPoint = new PointF();
            endPoint = new PointF();
        }

        public void draw(Canvas canvas){
            canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, mPaint);
        }

        public void setStrokeWidth(float strokeWidth){
            mPaint.setStrokeWidth(strokeWidth);
        }

        public void setStartPoint(PointF startPoint){
            // Keeps the given instance rather than a copy; TextSeekBar passes a fresh PointF from
            // getCenterPoint.
            this.startPoint = startPoint;
        }

        public PointF getStartPoint(){
            return startPoint;
        }

        public void setEndPoint(float x, float y){
            endPoint.set(x, y);
        }

        public float getProgress(){
            return progress;
        }

        public void setProgress(float progress){
            this.progress = progress;
        }

    }

    /**
     *  thumb
     */
    public static class Thumb{
        Paint mPaint;

        PointF centerPoint;
        float radius;
        float touchBorderSize;
        /**
         * Hit area reaching 20dp on each side of the center, wider than the 8dp circle, so the
         * thumb is easier to grab.
         */
        RectF touchRect;

        public Thumb(Context context){
            touchRect = new RectF();
            radius = DisplayUtil.dip2px(context, 8);
            touchBorderSize = DisplayUtil.dip2px(context, 20);

            mPaint = new Paint();

            mPaint.setAntiAlias(true);
            mPaint.setColor(Color.WHITE);
        }

        public void draw(Canvas canvas){
            // Needs setCenterPoint first; until then centerPoint is null.
            canvas.drawCircle(centerPoint.x, centerPoint.y, radius, mPaint);

        }

        public boolean isTouch(float x, float y){
            return touchRect.contains(x, y);
        }

        public void setCenterPoint(PointF centerPoint){
            this.centerPoint = centerPoint;

            // Rebuilds the touch square around the new center as a 40dp by 40dp box.
            touchRect.set(centerPoint.x - touchBorderSize, centerPoint.y-touchBorderSize, centerPoint.x+touchBorderSize, centerPoint.y+touchBorderSize);
        }

        public void setRadius(float radius){
            this.radius = radius;
        }

        public void setThumbColor(int color){
            mPaint.setColor(color);
        }
    }
}
