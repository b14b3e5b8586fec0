/*
 * Draws a horizontally scrollable row of colour swatches from one of three built-in palettes, with
 * an icon after the last swatch, and reports taps to a TextColorSelectListener. The active palette
 * is parsed into the shared colors array. selectIndex and colorsIndex remember which palette is
 * shown and which swatch in it is selected. Drags move xScroll directly through postXScroll.
 * Flings go through scrollTracksBy, which queues animations and plays them step by step on a
 * Handler. The selection outline is kept in screen coordinates, so setSelectRect recomputes it
 * after scroll changes.
 */
package mobi.alriro.systextlib.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.bumptech.glide.DisplayUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

import mobi.alriro.systextlib.R;

public class TextColorSelectView extends View {

    /**
     * Palette number mapped to its colours as colour strings separated by newlines; keys 0 to 2
     * are the values setColors and initColor work with.
     */
    private final Map<Integer, String> colorsMap = new HashMap<Integer, String>() {
        {
            put(0, getBasicColor());
            put(1, getMorandiColor());
            put(2, getMacaronColor());
        }
    };
    /**
     * For each palette, the index of its selected swatch or -1; setSelectPos keeps at most one
     * entry non-negative.
     */
    private final Map<Integer, Integer> colorsIndex = new HashMap<Integer, Integer>() {
        {
            put(0, -1);
            put(1, -1);
            put(2, -1);
        }
    };
    /**
     * Key of the palette currently loaded into colors.
     */
    private int selectIndex = 0;
    private TextColorSelectListener listener;

    /**
     * Each palette string holds 23 entries; the trailing newline adds no entry because
     * String.split drops trailing empty strings.
     */
    private static String getMorandiColor() {
        return "#FFF6F4E9\n#FFD7D7D7\n#FF9FA0A0\n#FF828181\n#FFAC9EA0\n#FFC3AEBD\n#FF9274AB\n#FF3C2E45\n#FFA4C2C6\n#FF71C2CF\n#FF508CA7\n#FF007AAF\n#FFBEBBA2\n#FF88906B\n#FF878636\n#FF625A13\n#FFD9C8B4\n#FFCCA594\n#FFB18C71\n#FF9A6B61\n#FFBEB292\n#FF9E896C\n#FFB58C50\n";
    }

    private static String getBasicColor() {
        return "#FFFFFF\n#CCCCCC\n#666666\n#000000\n#F5CEC4\n#E89D8F\n#D24F53\n#B02324\n#FFE985\n#FBD735\n#EFAF5E\n#ED793A\n#E83222\n#F9DFE3\n#F09BB4\n#EA5098\n#FB1362\n#D39ED3\n#B856AA\n#A70086\n#610384\n#1498FF\n#335AA6\n";
    }

    private static String getMacaronColor() {
        return "#FFFADEE2\n#FFFCDA9A\n#FFD9F1F1\n#FFFAD4AF\n#FFFDAFAB\n#FFB6E3EA\n#FFFFB998\n#FFFCD8CA\n#FFAECAE0\n#FFF8A48C\n#FFE9AFE2\n#FFFCDED4\n#FFE1F0F3\n#FFBDC59B\n#FFD1EDDA\n#FFFFCED1\n#FFFDE297\n#FFFDE7D6\n#FFF6F6CF\n#FF9CCAC7\n#FF63B8C7\n#FFE6D3F6\n#FFFBF1D7\n";
    }

    /**
     * Source rectangle covering the whole icon bitmap.
     */
    private Rect originalBitmapRect;
    private RectF bitmapRect;
    private Bitmap bitmap;
    private Paint paint;
    /**
     * Parsed ARGB values of the loaded palette; getColors allocates the array once and overwrites
     * it in place when the palette changes.
     */
    private int[] colors;
    private float itemWidth;
    /**
     * Horizontal scroll offset in pixels; larger values move the swatches further left.
     */
    private float xScroll;
    private float itemHeight;
    private RectF itemRect;
    private float round;
    /**
     * Extra length added only to the scroll limit in postXScroll; drawing positions ignore it.
     */
    private float drawStart;
    /**
     * Top of every swatch, set in onSizeChanged so the row is vertically centred.
     */
    private float startY;
    private float marginStart;
    private float marginEnd;
    /**
     * Screen-space bounds of the selected swatch, outlined in onDraw.
     */
    private RectF selectRect;
    private float outBorderWidth;
    private float inBorderWidth;
    private Paint outerBorderPaint;
    private Paint innerBorderPaint;
    private RectF outBorderRect;
    private GestureDetector mGesture;

    public TextColorSelectView(Context context) {
        this(context, null);
    }

    public TextColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView(context);
    }

    /**
     * Palette 0 is loaded first so that colors is filled before onDraw, postXScroll or the gesture
     * handlers index it.
     */
    private void iniView(Context context) {
        getColors(colorsMap.get(0));
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        itemWidth = DisplayUtil.dip2px(context, 22);
        itemHeight = DisplayUtil.dip2px(context, 34);
        round = DisplayUtil.dip2px(context, 3);
        outBorderWidth = DisplayUtil.dip2px(context, 1.5f);
        inBorderWidth = DisplayUtil.dip2px(context, 1);
        marginStart = DisplayUtil.dip2px(context, 10);
        marginEnd = DisplayUtil.dip2px(context, 40);
        outerBorderPaint = new Paint();
        outerBorderPaint.setStyle(Paint.Style.STROKE);
        outerBorderPaint.setColor(Color.WHITE);
        outerBorderPaint.setStrokeWidth(outBorderWidth);
        outerBorderPaint.setAntiAlias(true);
        innerBorderPaint = new Paint();
        innerBorderPaint.setStyle(Paint.Style.STROKE);
        innerBorderPaint.setColor(Color.BLACK);
        innerBorderPaint.setStrokeWidth(inBorderWidth);
        innerBorderPaint.setAntiAlias(true);
        itemRect = new RectF();
        selectRect = new RectF();
        bitmapRect = new RectF();

        // The icon is scaled into a swatch-sized box when drawn, so its own pixel size only
        // matters for the source rectangle.
        bitmap = BitmapFactory.decodeResource(getResources(),R.mipmap.text_color_changer);
        originalBitmapRect = new Rect(0,0,bitmap.getWidth(),bitmap.getHeight());

        mGesture = new GestureDetector(getContext(), new MyGestureListener());
        outBorderRect = new RectF();
    }

    /**
     * Empty or null input leaves colors untouched. The array length is fixed by the first palette
     * parsed, and later palettes are written over the same array, which is why initColor clones it
     * before probing. Every entry must be a form Color.parseColor accepts, or it throws
     * IllegalArgumentException.
     */
    private void getColors(String str) {
        if (TextUtils.isEmpty(str)) return;
        String[] temp = str.split("\\n");
        if (colors == null) {
            colors = new int[temp.length];
        }
        for (int i = 0; i < temp.length; i++) {
            String s = temp[i];
            colors[i] = Color.parseColor(s);
        }
    }

    public float getScroll() {
        return xScroll;
    }

    public int getSelectIndex(){return selectIndex;}

    /**
     * Finds which palette holds the given ARGB value by loading each palette in turn. It then
     * switches to that palette, selects the swatch and scrolls it toward view. Alpha is part of
     * the comparison, so a basic-palette colour only matches when fully opaque.
     */
    public void initColor(int color) {
        int[] pos = new int[]{-1, -1};
        // Copied because getColors overwrites colors while probing; restoring the copy undoes the
        // probe when nothing matches.
        int[] previous = colors == null ? null : colors.clone();
        boolean find = false;
        for (Map.Entry<Integer, String> entry : colorsMap.entrySet()) {
            if (find) break;
            if (!find) {
                pos[0] = entry.getKey();
                getColors(entry.getValue());
                for (int i = 0; colors != null && i < colors.length; i++) {
                    int c = colors[i];
                    if (color == c) {
                        find = true;
                        pos[1] = i;
                        break;
                    }
                }
            }
        }
        // pos[0] takes a key on every iteration, so in practice only a missing swatch index
        // returns here.
        if (pos[0] == -1 || pos[1] == -1) {
            colors = previous;
            return;
        }
        setColors(pos[0]);
        setSelectPos(pos[1]);
        setSelectRect();
        float xSelect = getSelectPos() * itemWidth;

        // Example: 23 swatches of 66 px in a 600 px view give totalLength 1518 and count about
        // 2.53, so scroll is 300 × 1.53 ≈ 459. A swatch starting beyond 459 px scrolls by 459;
        // otherwise one beyond 300 px scrolls by 300. postXScroll adds this to the current offset
        // and clamps it.
        float totalLength = colors.length * itemWidth;
        float count = totalLength / getWidth();
        if (count > 2) {
            float scroll = getWidth() / 2f * (count - 1);
            if (xSelect - scroll > 0) {
                postXScroll(scroll);
                return;
            }
        }
        if (xSelect - getWidth() / 2f > 0) {
            postXScroll(getWidth() / 2f);
        }
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float x = getStartX();
        // Swatches sit edge to edge. The first and last get a rounded rect plus a plain rect over
        // their inner side, which squares the corners facing their neighbours and leaves only the
        // outer ends rounded.
        for (int i = 0; i < colors.length; i++) {
            itemRect.set(x, startY, x + itemWidth, startY + itemHeight);
            x += itemWidth;
            paint.setColor(colors[i]);
            if (i == 0) {
                canvas.drawRoundRect(itemRect, round, round, paint);
                canvas.drawRect(itemRect.left + round, itemRect.top, itemRect.right, itemRect.bottom, paint);
            } else if (i == colors.length - 1) {
                canvas.drawRoundRect(itemRect, round, round, paint);
                canvas.drawRect(itemRect.left, itemRect.top, itemRect.right - round, itemRect.bottom, paint);
            } else {
                canvas.drawRect(itemRect, paint);
            }
        }
        // The icon box lies marginStart past the last swatch and has the size of one swatch;
        // onSingleTapUp hit-tests against this box as last drawn.
        bitmapRect.set(x+marginStart,startY,x+marginStart+itemWidth,startY+itemHeight);
        canvas.drawBitmap(bitmap,originalBitmapRect,bitmapRect,paint);

        // unSelect leaves selectRect as it was, so the position check, not the rect, decides
        // whether the outline appears.
        if (getSelectPos() == -1) return;
        if (selectRect.width() == 0) return;
        // A black outline is centred on the swatch edge. A white one is then pushed outward by
        // half its stroke plus the inner width, so the two strokes sit side by side.
        canvas.drawRoundRect(selectRect.left - inBorderWidth / 2f, selectRect.top - inBorderWidth / 2f, selectRect.right + inBorderWidth / 2f, selectRect.bottom + inBorderWidth / 2f, round, round, innerBorderPaint);
        outBorderRect.set(selectRect.left - outBorderWidth / 2f - inBorderWidth, selectRect.top - outBorderWidth / 2f - inBorderWidth, selectRect.right + outBorderWidth / 2f + inBorderWidth, selectRect.bottom + outBorderWidth / 2f + inBorderWidth - 0.6f);
        canvas.drawRoundRect(outBorderRect, round, round, outerBorderPaint);
    }

    /**
     * Offsetting by both border widths keeps the first swatch's outline inside the view when
     * xScroll is 0.
     */
    private float getStartX() {
        return -xScroll + inBorderWidth + outBorderWidth;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Example: a 150 px tall view with 102 px swatches gives startY 24.
        startY = (getHeight() - itemHeight) / 2f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event reaches the gesture detector. The switch only controls whether the parent
        // may take over the gesture, and returning true keeps further events coming.
        mGesture.onTouchEvent(event);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                break;
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        return true;
    }

    /**
     * The upper clamp lets the row scroll until its far end (swatches plus drawStart and both
     * margins) meets the right edge. The lower clamp runs last, so content narrower than the view
     * stays at 0. The selection rect is then recomputed because it lives in screen coordinates.
     */
    private void postXScroll(float offset) {
        setScroll(xScroll + offset);
        float width = drawStart + marginStart + marginEnd;
        float totalLength = width + colors.length * itemWidth;
        if (xScroll > totalLength - getWidth()) xScroll = totalLength - getWidth();
        if (xScroll < 0) xScroll = 0;
        setSelectRect();
        invalidate();
    }

    public class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // Rebuilds the swatch layout from the current scroll the same way onDraw does, so the
            // hit test matches what is shown; the first swatch containing the tap wins.
            float x = getStartX();
            for (int i = 0; i < colors.length; i++) {
                itemRect.set(x, startY, x + itemWidth, startY + itemHeight);
                x += itemWidth;
                if (itemRect.contains(e.getX(), e.getY())) {
                    selectRect.set(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom);
                    setSelectPos(i);
                    if (listener != null) listener.onSelectColor(colors[i]);
                    break;
                }
            }

            if(bitmapRect.contains(e.getX(),e.getY())) {
                if (listener != null) listener.onSelectColorChange();
            }

            invalidate();
            return true;
        }

        float minVelocity = 300f;
        float speedVelocity = 3500f;

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Thresholds are recomputed from dp values on every fling, replacing the field
            // defaults; a fling slower than minVelocity returns false and causes no scroll.
            minVelocity = DisplayUtil.velocityDip2px(getContext(), 291);
            speedVelocity = DisplayUtil.velocityDip2px(getContext(), 1273);
            if (Math.abs(velocityX) < minVelocity) return false;
            // A fling that is short or below speedVelocity scrolls by the finger travel over 300
            // ms. A long, fast one scrolls 0.4 of the velocity over 0.2 ms per px/s; for example,
            // velocityX -5000 gives dis 2000 px over 1000 ms.
            double dis = (e1.getX() - e2.getX());
            long offset = 300;
            if (Math.abs(dis) > DisplayUtil.dip2px(getContext(), 20) && Math.abs(velocityX) > speedVelocity) {
                dis = -velocityX * 0.4d;
                offset = (long) (Math.abs(velocityX) * 0.2);
            }
            double dst = xScroll + dis;
            float startSize = DisplayUtil.dip2px(getContext(), 20);
            double scrollBy;
            // A target before the start becomes a move of startSize past 0, and the duration
            // shrinks by the same ratio. Example: xScroll 100, dis -500 and startSize 60 give
            // scrollBy -160 and offset 300 / 3.125 = 96 ms; postXScroll still clamps at 0.
            if (dst < 0) {
                scrollBy = -(xScroll + startSize);
                offset /= dis / scrollBy;
            } else {
                scrollBy = dis;
            }
            float dstLength = itemWidth * colors.length;
            // A target past the swatch strip is capped at its length plus startSize, with the
            // duration rescaled the same way.
            if (dst > dstLength) {
                scrollBy = dstLength + startSize - xScroll;
                offset /= dis / scrollBy;
            }
            scrollTracksBy(scrollBy, Math.abs(offset));
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // distanceX is the previous x minus the current x, so dragging left raises xScroll.
            postXScroll(distanceX);
            return true;
        }
    }

    public synchronized void panBy(float xOffset) {
        postXScroll(xOffset);
    }

    protected boolean isAnimScrolling;
    /**
     * Bound to the looper of the thread that constructs the view; every animation step runs there.
     */
    protected Handler handler = new Handler();

    /**
     * Scroll requests that arrive during an animation wait here and run in order as each animation
     * ends.
     */
    protected final Queue<Runnable> mAnimRuns = new LinkedBlockingQueue<>();

    public void runInMainAndRepaint(Runnable r) {
        handler.post(() -> {
            r.run();
            invalidate();
        });
    }

    public void scrollTracksBy(double xOffset, long duration) {
        if (isAnimScrolling) {
            mAnimRuns.add(() -> animScrollBy(xOffset, duration));
        } else {
            animScrollBy(xOffset, duration);
        }
    }

    /**
     * The ValueAnimator is never started; it only maps elapsed wall-clock time through the
     * decelerate curve. Each posted step applies the change since the previous step through panBy,
     * so clamping may absorb part of the move, and the step reposts itself until the duration has
     * passed.
     */
    private void animScrollBy(double xOffset, long duration) {
        isAnimScrolling = true;
        long start = System.currentTimeMillis();
        ValueAnimator xAnimator = ValueAnimator.ofFloat(0, (float) xOffset);
        if (duration < 0) duration = 300;
        long finalDuration = duration;
        xAnimator.setInterpolator(new DecelerateInterpolator());
        xAnimator.setDuration(duration);
        runInMainAndRepaint(new Runnable() {
            float old_x = 0;

            @Override
            public void run() {
                long current = System.currentTimeMillis();
                long playTime = Math.min(finalDuration, current - start);
                xAnimator.setCurrentPlayTime(playTime);
                float pay_x = (float) xAnimator.getAnimatedValue();
                panBy(pay_x - old_x);
                old_x = pay_x;
                if (isAnimScrolling && playTime < finalDuration) {
                    runInMainAndRepaint(this);
                } else {
                    // Finishing starts the next queued scroll, which sets isAnimScrolling again.
                    isAnimScrolling = false;
                    if (!mAnimRuns.isEmpty()) {
                        Runnable r = mAnimRuns.poll();
                        if (r != null) r.run();
                    }
                }
            }
        });
    }

    /**
     * selectIndex changes even for an unknown key; getSelectPos then returns -1 and no outline is
     * drawn, while the previous colours stay loaded.
     */
    public void setColors(int colors) {
        selectIndex  = colors;
        String str = colorsMap.get(colors);
        if (TextUtils.isEmpty(str)) return;
        getColors(str);
        invalidate();
    }

    public void setDrawStart(float drawStart) {
        this.drawStart = drawStart;
    }

    public void setListener(TextColorSelectListener listener) {
        this.listener = listener;
    }

    public void setScroll(float xScroll) {
        this.xScroll = xScroll;
    }

    private int getSelectPos() {
        for (Map.Entry<Integer, Integer> entry : colorsIndex.entrySet()) {
            if (entry.getKey() == selectIndex) {
                return entry.getValue();
            }
        }
        return -1;
    }

    /**
     * Clears the other palettes, so a selection made in one palette does not reappear after
     * switching to another.
     */
    private void setSelectPos(int pos) {
        for (Map.Entry<Integer, Integer> entry : colorsIndex.entrySet()) {
            if (entry.getKey() == selectIndex) {
                entry.setValue(pos);
            } else {
                entry.setValue(-1);
            }
        }
    }

    /**
     * With no swatch selected the loop finds no match and selectRect stays as it was.
     */
    public void setSelectRect() {
        float x = getStartX();
        for (int i = 0, length = colors.length; i < length; i++) {
            itemRect.set(x, startY, x + itemWidth, startY + itemHeight);
            x += itemWidth;
            if (getSelectPos() == i) {
                selectRect.set(itemRect.left, itemRect.top, itemRect.right, itemRect.bottom);
                break;
            }
        }
    }

    public void unSelect() {
        setSelectPos(-1);
        invalidate();
    }

    /**
     * Maps a scroll offset to the swatch at that distance and selects it, without clamping the
     * offset or redrawing. Example: scrollX 150 with 66 px swatches picks index 2; negative
     * offsets pick 0.
     */
    public void updateSelect(float scrollX) {
        if (colors == null) return;
        xScroll = scrollX;
        int index = (int) (scrollX / itemWidth);
        if (index < 0) {
            index = 0;
        }
        int color = colors[index];
        setSelectPos(index);
        setSelectRect();
        if (listener != null) listener.onSelectColor(color);
    }

    /**
     * onSelectColor receives the selected ARGB value; onSelectColorChange fires when the icon
     * after the swatches is tapped.
     */
    public interface TextColorSelectListener {
        void onSelectColor(int color);

        void onSelectColorChange();
    }
}
