/*
 * Owns one GPUImageRenderer, created with a pass-through filter, and forwards filter and picture
 * changes to it, asking the attached view to redraw after each change. Until setGLSurfaceView has
 * been called, requestRender does nothing, so setFilter and setImage only update the renderer's
 * state.
 */
package mobi.alriro.lib.filter.gpu;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;

import mobi.alriro.lib.filter.gpu.core.GPUImageRenderer;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImageNoFilter;

/**
 * Binds a GPUImageRenderer to a GLSurfaceView: the picture and filter given here are drawn on the
 * view's GL thread.
 */
public class GPUImage {
    private final GPUImageRenderer renderer;
    private GLSurfaceView glSurfaceView;
    private GPUImageFilter filter;
    private Bitmap currentBitmap;

    public GPUImage() {
        filter = new GPUImageNoFilter();
        renderer = new GPUImageRenderer(filter);
    }

    public void setGLSurfaceView(final GLSurfaceView view) {
        glSurfaceView = view;
        // Requests an OpenGL ES 2.0 context with 8-bit RGBA, a 16-bit depth buffer and no stencil.
        // GLSurfaceView requires these calls before setRenderer and the render-mode call after it.
        glSurfaceView.setEGLContextClientVersion(2);
        glSurfaceView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
        glSurfaceView.setRenderer(renderer);
        // The view redraws only on requestRender, which is why every setter below calls it.
        glSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
        glSurfaceView.requestRender();
    }

    public GPUImageRenderer getRenderer() {
        return renderer;
    }

    public void requestRender() {
        if (glSurfaceView != null) {
            glSurfaceView.requestRender();
        }
    }

    public void setFilter(final GPUImageFilter filter) {
        this.filter = filter;
        renderer.setFilter(this.filter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return filter;
    }

    /**
     * The picture is kept (not recycled after upload), so it can be shown again.
     */
    public void setImage(final Bitmap bitmap) {
        currentBitmap = bitmap;
        renderer.setImageBitmap(bitmap, false);
        requestRender();
    }

    public Bitmap getImage() {
        return currentBitmap;
    }

    public void deleteImage() {
        renderer.deleteImage();
        currentBitmap = null;
        requestRender();
    }
}
