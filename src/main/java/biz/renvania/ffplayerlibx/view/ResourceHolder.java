package biz.renvania.ffplayerlibx.view;

import canvas.GLCanvas;
import canvas.GLTarget;
import canvas.Programs;
import drawing.RenderTarget;
import render.BaseCanvasTexture;
import render.Frame;

/**
 * Groups the GL objects of one layer. release frees them and clears the fields, so a second call
 * finds nulls and does nothing.
 */
public class ResourceHolder {
    public final String name;
    public String tag;
    public RenderTarget sourceLayer;
    public GLTarget frameBuffer;
    public GLCanvas renderer;

    public ResourceHolder(String name) {
        this.name = name;
    }

    public void release() {
        GLTarget it = this.frameBuffer;
        if (it != null) {
            it.reset();
        }

        GLCanvas it2 = this.renderer;
        if (it2 != null) {
            Frame canvas = it2.srcFrame;
            if (canvas != null) {
                canvas.release();
            }

            Programs programs = it2.programs;
            if (programs != null) {
                programs.release();
            }
        }

        RenderTarget it3 = sourceLayer;
        if (it3 != null) {
            render.RenderTarget texture = it3.getTexture();
            // The source layer is released only for BaseCanvasTexture textures. For any other
            // texture, only the reference is dropped.
            if (texture instanceof BaseCanvasTexture) {
                it3.release();
            }
        }
        this.sourceLayer = null;
        this.frameBuffer = null;
        this.renderer = null;
    }
}
