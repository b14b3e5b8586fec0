package export2;

import canvas.LoadListener;

import render.Renderer;

import frame.DecodedFrame;
import frame.RenderedFrame;

import tls.FrameBuffer;
import tls.ImageLoader2;

/**
 * Frame export operations; every method is abstract here, so ordering and threading rules belong
 * to the implementations.
 */
public interface FrameExporter {

    void prepare();

    RenderedFrame renderAt(LoadListener loadListener, long timeUs);

    FrameBuffer createBuffer(boolean isFinish);

    Renderer getRenderer();

    void release();

    void cancel();

    DecodedFrame decodeFrame(ImageLoader2 imageLoader);

    long getDuration(ImageLoader2 imageLoader);

    void setListener(LoadListener listener);


}
