package androidx.constraintlayout.core.state;

import android.graphics.Point;

import biz.renvania.ffplayerlibx.RenderSizerHolder;
import biz.renvania.ffplayerlibx.graphics.utils.PointProvider;

/**
 * The project's merged size provider that R8 moved into this package; {@code kind} says which canvas
 * texture it sizes. Every kind starts at the base render texture size, until the owner sets its
 * own provider.
 * <ul>
 * <li>8, 9: a frame material's timeline canvas</li>
 * <li>10: a mask decor's mask canvas</li>
 * <li>11, 12: a shape style's fill and stroke canvases</li>
 * <li>13: a GIF's canvas texture</li>
 * </ul>
 */
public final class BaseSizeProvider implements PointProvider {
    public final int kind;

    public BaseSizeProvider(int kind) {
        this.kind = kind;
    }

    @Override
    public Point getPoint() {
        Point base = RenderSizerHolder.getInstance().getBaseSize();
        return new Point(base.x, base.y);
    }
}
