/*
 * Surface texture that obtains a pooled surface texture of its target size the first time prepare,
 * getTextureId, isLoaded or update is called, and again after recycle or once the pool marks it
 * released. The timestamp is kept here, forwarded to the current delegate and copied onto each new
 * one.
 */
package video.texture;

import render.BaseSurfaceTexture;
import render.ObjectPool;
import render.RenderTarget;

/**
 * Texture wrapper that initialize SurfaceTexture on demand
 *
 */
public final class DeferredTextureWrapper
        extends BaseSurfaceTexture
{

    public final ObjectPool pool;

    public BaseSurfaceTexture delegate;

    public DeferredTextureWrapper(final int width, final int height)
    {
        super(width, height);
        this.pool = ObjectPool.getInstance();
    }

    @Override
    public boolean prepare()
    {
        ensureDelegate();
        // These calls use the delegate right after ensureDelegate with no null check, relying on
        // the pool to return one.
        return this.delegate.prepare();
    }

    @Override
    public int getTextureId()
    {
        ensureDelegate();
        return this.delegate.getTextureId();
    }

    @Override
    public long getTimestamp()
    {
        BaseSurfaceTexture current = this.delegate;
        return current != null ? current.getTimestamp() : this.timestamp;
    }

    @Override
    public boolean isLoaded()
    {
        ensureDelegate();
        return this.delegate.isLoaded();
    }

    @Override
    public void recycle()
    {
        BaseSurfaceTexture current = this.delegate;
        if (current != null) {
            this.pool.release(current);
        }

        this.delegate = null;
    }

    @Override
    public void setTimestamp(final long timestamp)
    {
        this.timestamp = timestamp;
        RenderTarget current = this.delegate;
        if (current != null)
        {
            current.setTimestamp(timestamp);
        }
    }

    @Override
    public void update()
    {
        ensureDelegate();
        this.delegate.update();
        // Records the timestamp that was current at the last update.
        this.lastUpdateTimestamp = this.timestamp;
    }

    public synchronized void ensureDelegate()
    {
        BaseSurfaceTexture current = this.delegate;
        if (current == null || current.released)
        {
            current = this.pool.obtainSurfaceTexture(this.targetWidth, this.targetHeight);
            this.delegate = current;
            current.setTimestamp(this.timestamp);
        }
    }
}
