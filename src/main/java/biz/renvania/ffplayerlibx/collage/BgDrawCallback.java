/*
 * Bridges a SpaceBgDraw to the PointProvider and ValueListener callbacks. onDraw passes the
 * supplied canvas to the drawer's drawSpace, and getPoint returns whatever the static
 * SpaceBgDraw.computeTextureSize reports for the same drawer.
 */
package biz.renvania.ffplayerlibx.collage;

import android.graphics.Canvas;
import android.graphics.Point;

import biz.renvania.ffplayerlibx.graphics.utils.PointProvider;

import render.ValueListener;

public final class BgDrawCallback implements PointProvider, ValueListener {
    public final SpaceBgDraw bgDraw;

    public BgDrawCallback(SpaceBgDraw spaceBgDraw) {
        this.bgDraw = spaceBgDraw;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        bgDraw.drawSpace(canvas);
    }

    @Override
    public final Point getPoint() {
        return SpaceBgDraw.computeTextureSize(bgDraw);
    }
}
