/*
 * Snapshot of a framed shape style that records a frame media path and a mask media path, both
 * null until set, and creates a fresh FrameShape on request.
 */
package biz.renvania.ffplayerlibx.mementos.materials.decors.shapestyles;

import biz.renvania.ffplayerlibx.medias.base.MediaPath;

import shape.decor.BaseShape;
import shape.decor.FrameShape;

public class FrameShapeStyleMeo extends BaseShapeStyleMeo {

    private static final long serialVersionUID = 1L;

    private MediaPath frameMediaPath;

    private MediaPath maskMediaPath;

    public FrameShapeStyleMeo() {
    }

    public MediaPath getFrameMediaPath() {
        return frameMediaPath;
    }

    public MediaPath getMaskMediaPath() {
        return maskMediaPath;
    }

    @Override
    public BaseShape instanceShapeStyle() {
        // Returns a new FrameShape on each call without passing either stored path to it.
        return new FrameShape();
    }

    public void setFrameMediaPath(MediaPath frameMediaPath) {
        this.frameMediaPath = frameMediaPath;
    }

    public void setMaskMediaPath(MediaPath maskMediaPath) {
        this.maskMediaPath = maskMediaPath;
    }
}
