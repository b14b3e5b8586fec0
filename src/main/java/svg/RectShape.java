/*
 * Shape data for a rectangle: its bounds and a rotation in degrees.
 */
package svg;

import android.graphics.RectF;

public final class RectShape
        implements ShapeData
{
    public RectF bounds;
    public float rotation;
}
