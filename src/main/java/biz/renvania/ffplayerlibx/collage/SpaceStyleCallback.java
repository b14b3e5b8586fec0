/*
 * Bridges a SpaceStyle to the PointProvider and ValueListener callbacks. onDraw clears the
 * supplied canvas and redraws the style through drawSpace, and getPoint recomputes the style's
 * texture size through computeTextureSize on each call.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Point;

import biz.renvania.ffplayerlibx.graphics.utils.PointProvider;

import render.ValueListener;

public final class SpaceStyleCallback implements PointProvider, ValueListener {
    public final SpaceStyle style;

    public SpaceStyleCallback(SpaceStyle spaceStyle) {
        this.style = spaceStyle;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        style.drawSpace(canvas);
    }

    @Override
    public final Point getPoint() {
        return SpaceStyle.computeTextureSize(style);
    }
}
