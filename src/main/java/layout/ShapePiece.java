/*
 * Holds an outline path and a gravity, which starts centred.
 */
package layout;

import android.graphics.Path;
import android.view.Gravity;

/**
 * 异形区域的轮廓与对齐方式
 */
public class ShapePiece {

    public Path path;

    public int gravity = Gravity.CENTER;

    public ShapePiece() {
    }
}
