/*
 * Supplies texture sizes for export rendering. Media, base and canvas textures are all square with
 * the recorder's encodeHeight as each side, so 720 gives 720 by 720, and the media hash is
 * ignored.
 */
package export;

import android.graphics.Point;

import biz.renvania.ffplayerlibx.RenderSizer;

public final class RenderSizeProvider extends RenderSizer {

    public final VideoRecorder exporter;

    public RenderSizeProvider(VideoRecorder exporter) {
        this.exporter = exporter;
    }

    @Override
    public void getMediaRenderTextureSize(String hash, Point resultPoint) {
        resultPoint.x = resultPoint.y = exporter.encodeHeight;
    }

    @Override
    public Point getBaseRenderTextureSize() {
        int height = exporter.encodeHeight;
        return new Point(height, height);
    }

    @Override
    public void getCanvasRenderTextureSize(Point resultPoint) {
        resultPoint.x = resultPoint.y = exporter.encodeHeight;
    }
}
