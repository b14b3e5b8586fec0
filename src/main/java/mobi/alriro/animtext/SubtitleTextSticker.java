/*
 * A sticker whose touch path keeps only the latest point. Each touch clears createPathMap and
 * stores that point under key 0, and its border drawing does nothing.
 */
package mobi.alriro.animtext;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;

public class SubtitleTextSticker extends AnimTextSticker{
    public SubtitleTextSticker(Context context) {
        super(context);
    }

    public void drawBorder(Canvas canvas, Matrix matrix, int mBorderPaint_Width, int mStickerPaint_Color) {

    }
    @Override
    public void addTouchPoint(float x, float y, long timeDiff) {
        createPathMap.clear();
        createPathMap.put(0L,new PointF(x,y));
    }

}
