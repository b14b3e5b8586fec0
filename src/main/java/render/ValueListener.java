/*
 * Callback through which a canvas texture gets drawn onto a Canvas.
 */
package render;

import android.graphics.Canvas;

/**
 * 画布纹理的绘制回调
 */
public interface ValueListener {
    void onDraw(Canvas canvas);
}
