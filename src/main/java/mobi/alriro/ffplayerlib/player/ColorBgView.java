/*
 * Fills the whole view with one color, black until setColor is called.
 */
package mobi.alriro.ffplayerlib.player;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ColorBgView extends View {
    public int color =Color.BLACK;

    public ColorBgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

    }

    /**
     * Only stores the color and does not invalidate, so the new color appears on the next redraw.
     */
    public void setColor(int color) {
        this.color = color;
    }
    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(color);
    }

}
