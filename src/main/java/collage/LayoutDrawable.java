/*
 * Single-method contract for anything that paints itself onto a Canvas.
 */
package collage;

import android.graphics.Canvas;

public interface LayoutDrawable {
    void draw(Canvas canvas);
}
