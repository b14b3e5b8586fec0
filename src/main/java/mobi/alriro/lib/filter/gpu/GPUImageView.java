/*
 * Hosts a GLSurfaceView that fills this FrameLayout and hands it to a GPUImage, which draws the
 * picture through the chosen filter. Each call on this view goes either to the GPUImage (filter,
 * image) or to the surface view (render requests, pause, resume).
 */
package mobi.alriro.lib.filter.gpu;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;

/**
 * Shows a picture through a GPU filter: a GLSurfaceView filling this layout, driven by mGPUImage.
 */
public class GPUImageView extends FrameLayout {

    protected GLSurfaceView mGLSurfaceView;
    protected GPUImage mGPUImage;
    protected GPUImageFilter mFilter;

    public GPUImageView(Context context) {
        super(context);
        init(context, null);
    }

    public GPUImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Both constructors end here. The surface view receives the same attributes as this layout and
     * is wired to mGPUImage at once, so the other methods can be called as soon as the view is
     * built.
     */
    private void init(Context context, AttributeSet attrs) {
        mGLSurfaceView = new GLSurfaceView(context, attrs);
        addView(mGLSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mGPUImage = new GPUImage();
        mGPUImage.setGLSurfaceView(mGLSurfaceView);
    }

    public GPUImage getGPUImage() {
        return mGPUImage;
    }

    public void setFilter(GPUImageFilter filter) {
        // mFilter only mirrors the last filter passed here, and getFilter returns it rather than
        // asking mGPUImage.
        mFilter = filter;
        mGPUImage.setFilter(filter);
        requestRender();
    }

    public GPUImageFilter getFilter() {
        return mFilter;
    }

    public void setImage(final Bitmap bitmap) {
        mGPUImage.setImage(bitmap);
    }

    public void requestRender() {
        mGLSurfaceView.requestRender();
    }

    /**
     * GLSurfaceView expects this call and onResume to be forwarded from the host's lifecycle.
     */
    public void onPause() {
        mGLSurfaceView.onPause();
    }

    public void onResume() {
        mGLSurfaceView.onResume();
    }
}
