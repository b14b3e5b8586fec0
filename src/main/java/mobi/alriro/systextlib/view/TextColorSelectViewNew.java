/*
 * Draws a horizontal strip of color swatches from one of three newline-separated hex palettes and
 * reports the swatch under a scroll offset to a listener. getColors parses a palette string into
 * the colors array. setColors swaps the palette, re-runs updateSelect with the stored offset so
 * the listener hears the color at that spot in the new palette, then redraws. Swatch size and
 * corner radius are fixed dp values converted to pixels.
 */
package mobi.alriro.systextlib.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.DisplayUtil;

import java.util.HashMap;
import java.util.Map;

public class TextColorSelectViewNew extends View {

    private int[] colors;
    private Paint paint;
    private float itemHeight;
    private float itemWidth;
    private float round;
    private TextColorSelectListener listener;
    private RectF itemRect;
    private int scrollX;
    /**
     * Palette keys are 0, 1 and 2; any other key yields null, which setColors treats as empty and
     * ignores.
     */
    private static final Map<Integer, String> colorsMap = new HashMap<Integer, String>(){
        {
            put(0, getBasicColor());
            put(1, getMacaronColor());
            put(2, getMorandiColor());
        }
    };
    public TextColorSelectViewNew(Context context) {
        this(context, null);
    }

    public TextColorSelectViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        iniView();
    }

    private void getColors(String colors) {
        // Splits on a regex newline; String.split drops trailing empty strings, so each palette's
        // final newline adds no blank entry. Color.parseColor throws IllegalArgumentException on
        // any entry it cannot parse.
        String[] itemColors = colors.split("\\n");
        this.colors = new int[itemColors.length];
        for (int i = 0; i < itemColors.length; i++) {
            this.colors[i] = Color.parseColor(itemColors[i]);
        }
    }

    private void iniView() {
        // Key 0 is the default palette, so colors is non-null once construction finishes.
        getColors(colorsMap.get(0));
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        itemWidth = DisplayUtil.dip2px(getContext(), 22.0F);
        itemHeight = DisplayUtil.dip2px(getContext(), 34.0F);
        round = DisplayUtil.dip2px(getContext(), 4.0F);
        itemRect = new RectF();
    }

    public int getColorSize() {
        if (colors == null) {
            return 0;
        }
        return colors.length;
    }

    public float getItemWidth() {
        return itemWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (colors == null) {
            return;
        }
        int colorSize = colors.length;
        float left = 0;
        // Centers the swatches vertically; if the view is shorter than itemHeight, top is negative
        // and the swatches overflow both edges.
        float top = (getHeight() - itemHeight) / 2;
        for (int i = 0; i < colorSize; i++) {
            // Swatches are laid edge to edge from x = 0, so the strip is colorSize * itemWidth
            // wide and is not fitted to the view width.
            itemRect.set(left, top, left + itemWidth, top + itemHeight);
            left += itemWidth;
            paint.setColor(colors[i]);
            // The round rect followed by a plain rect covering its right part leaves only the left
            // corners rounded. With a single color, only this branch runs, so its right corners
            // stay square.
            if (i == 0) {
                canvas.drawRoundRect(itemRect, round, round, paint);
                canvas.drawRect(itemRect.left + round, itemRect.top, itemRect.right, itemRect.bottom, paint);
            } else if (i == colorSize - 1) {
                canvas.drawRoundRect(itemRect, round, round, paint);
                // Mirrors the first swatch: the plain rect covers the left part, so only the right
                // corners stay rounded.
                canvas.drawRect(itemRect.left, itemRect.top, itemRect.right - round, itemRect.bottom, paint);
            } else {
                canvas.drawRect(itemRect, paint);
            }
        }
    }

    public void setColors(int index) {
        String curColor = colorsMap.get(index);
        if (TextUtils.isEmpty(curColor)) {
            return;
        }
        getColors(curColor);
        // Reuses the last offset so the listener is told the color now under it.
        updateSelect(scrollX);
        invalidate();
    }

    public interface TextColorSelectListener {
        void onSelectColor(int color);
    }

    public void setListener(TextColorSelectListener listener) {
        this.listener = listener;
    }

    public void updateSelect(int scrollX) {
        if (colors == null) {
            return;
        }
        // Stored before clamping so that a later palette change can replay the raw offset.
        this.scrollX = scrollX;
        // Example: at itemWidth 66 px, scrollX 140 gives 140 / 66 = 2.12, which truncates to index
        // 2. A scrollX of -70 gives -1, which is raised to 0.
        int index = (int) (scrollX / itemWidth);
        if (index < 0) {
            index = 0;
        }
        // a kept scroll offset may point past the end of a shorter palette
        if (index >= colors.length) {
            index = colors.length - 1;
        }
        int selectColor = colors[index];
        if (listener != null) {
            listener.onSelectColor(selectColor);
        }
    }

    private static String getBasicColor() {
        return "#FFFFFF\n#999999\n#000000\n#FFB8E0\n#FF69BD\n#F33BA2\n#D61681\n#BB0069\n#FFB6B6\n#FF7575\n#FF4242\n#FD0505\n#FFCBA1\n#FFB376\n#E7812E\n#FF671D\n#ED6B00\n#E9D9A1\n#FFE846\n#FED400\n#EDC600\n#D9A700\n#77FF96\n#00FF28\n#00D530\n#049B3A\n#00742F\n#009B71\n#01633C\n#8BFFDB\n#45FCE2\n#00EAFF\n#00ADD7\n#006AA8\n#81BBF1\n#469CFF\n#007AFF\n#034AD7\n#0135AE\n#003C82\n#BB92FF\n#9758FF\n#7F31FF\n#7000FF\n#6001D9\n#45009D\n";
    }

    private static String getMacaronColor() {
        return "#F6F4E9\n#D7D7D7\n#9FA0A0\n#828181\n#AC9EA0\n#C3AEBD\n#9274AB\n#3C2E45\n#A4C2C6\n#71C2CF\n#508CA7\n#007AAF\n#BEBBA2\n#88906B\n#878636\n#625A13\n#D9C8B4\n#CCA594\n#B18C71\n#9A6B61\n#BEB292\n#9E896C\n#B58C50\n#7F5521\n#EDD7D1\n#CA9995\n#6F3B48\n#6A2E2E\n#B6CDBC\n#85A08D\n#709C78\n#4B5A49\n#5A5968\n#455B72\n#2F4D58\n#27343D\n";
    }


    private static String getMorandiColor() {
        return "#FADEE2\n#FCDA9A\n#D9F1F1\n#FAD4AF\n#FDAFAB\n#B6E3EA\n#FFB998\n#FCD8CA\n#AECAE0\n#F8A48C\n#E9AFE2\n#FCDED4\n#E1F0F3\n#BDC59B\n#D1EDDA\n#FFCED1\n#FDE297\n#FDE7D6\n#F6F6CF\n#9CCAC7\n#63B8C7\n#E6D3F6\n#FBF1D7\n#CFE3EE\n#FD9FB5\n#CED8F7\n#EAEAA2\n#F27978\n#CEE1DF\n#ECCDDA\n#ECCDDA\n#EDE6DD\n#E1E3E2\n#A7CDB4\n#845371\n#F473C2\n";
    }
}
