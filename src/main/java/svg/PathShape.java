/*
 * Shape data holding one Android Path, set after construction.
 */
package svg;

import android.graphics.Path;

public final class PathShape
        implements ShapeData
{
    public Path path;
}
