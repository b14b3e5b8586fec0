/*
 * Groups the GL pieces of one named layer, namely frame buffer, canvas and source render target,
 * so release can free them together.
 */
package biz.renvania.ffplayerlibx.view;

import canvas.GLCanvas;
import canvas.GLTarget;
import canvas.Programs;
import drawing.RenderTarget;
import render.BaseCanvasTexture;
import render.Frame;

public class ResourceHolder {
    public final String name;
    public String tag;
    public RenderTarget sourceLayer;
    public GLTarget frameBuffer;
    public GLCanvas renderer;

    public ResourceHolder(String name) {
        this.name = name;
    }

    /**
     * Resets the frame buffer and frees the canvas's source frame and programs. The source layer
     * is released only when its texture is a BaseCanvasTexture. The three references are then
     * nulled, so a repeated call finds nothing to free. name and tag are kept.
     */
    public void release() {
        GLTarget buffer = this.frameBuffer;
        if (buffer != null) {
            buffer.reset();
        }

        GLCanvas glCanvas = this.renderer;
        if (glCanvas != null) {
            Frame canvas = glCanvas.srcFrame;
            if (canvas != null) {
                canvas.release();
            }

            Programs programs = glCanvas.programs;
            if (programs != null) {
                programs.release();
            }
        }

        RenderTarget layer = sourceLayer;
        if (layer != null) {
            render.RenderTarget texture = layer.getTexture();
            if (texture instanceof BaseCanvasTexture) {
                layer.release();
            }
        }
        this.sourceLayer = null;
        this.frameBuffer = null;
        this.renderer = null;
    }
}
