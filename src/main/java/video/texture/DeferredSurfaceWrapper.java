/*
 * Canvas texture that borrows a pooled canvas texture only when prepare or isLoaded needs one,
 * keeping the timestamp and listener here so each new delegate can be given them. Its size is
 * either fixed at construction or read lazily from a PointProvider: sizeStale marks that the
 * provider must be read again, which getWidth, getHeight and ensureDelegate do before using the
 * size. recycle returns the delegate and, with a provider, marks the size stale so the next
 * delegate matches the provider's current size. Without a delegate, queries fall back to texture
 * id -1, a null canvas, idle, and the local timestamp.
 */
package video.texture;

import android.graphics.Canvas;
import android.graphics.Point;

import render.BaseCanvasTexture;
import render.ObjectPool;
import render.RenderTarget;
import render.ValueListener;
import biz.renvania.ffplayerlibx.graphics.utils.PointProvider;

/**
 * Texture wrapper that initialize CanvasTexture on demand
 *
 */
public final class DeferredSurfaceWrapper
        extends BaseCanvasTexture
{

    public final ObjectPool pool;
    /**
     * Passed to the pool when a delegate is obtained; both constructors set it true and nothing
     * here changes it.
     */
    public boolean reusable;
    public PointProvider sizeProvider;
    /**
     * True while the provider must be read before width or height can be used.
     */
    public boolean sizeStale;
    public BaseCanvasTexture delegate;
    public ValueListener listener;

    public DeferredSurfaceWrapper(final int width, final int height)
    {
        super(width, height);

        this.pool = ObjectPool.getInstance();
        this.reusable = true;
    }

    public DeferredSurfaceWrapper(final PointProvider sizeProvider)
    {
        // The -1 sizes are placeholders until updateSize reads the provider.
        super(-1, -1);

        this.pool = ObjectPool.getInstance();
        this.reusable = true;
        this.sizeProvider = sizeProvider;
        this.sizeStale = true;
    }

    /**
     * Replaces the size provider; the size is read from it again on the next query.
     */
    public void setSizeProvider(final PointProvider sizeProvider)
    {
        this.sizeProvider = sizeProvider;
        this.sizeStale = true;
    }

    @Override
    public boolean prepare()
    {
        ensureDelegate();
        return this.delegate.prepare();
    }

    @Override
    public void invalidate()
    {
        super.invalidate();
        RenderTarget current = this.delegate;
        if (current != null)
        {
            current.invalidate();
        }

    }

    @Override
    public int getHeight()
    {
        if (this.sizeStale)
        {
            updateSize();
        }

        return this.targetHeight;
    }

    @Override
    public int getWidth()
    {
        if (this.sizeStale)
        {
            updateSize();
        }

        return this.targetWidth;
    }

    @Override
    public synchronized int getTextureId()
    {
        BaseCanvasTexture current = this.delegate;
        if (current != null)
        {
            return current.getTextureId();
        } else
        {
            return -1;
        }
    }

    @Override
    public long getTimestamp()
    {
        BaseCanvasTexture current = this.delegate;
        return current != null ? current.getTimestamp() : this.timestamp;
    }

    @Override
    public synchronized boolean isLoaded()
    {
        ensureDelegate();
        BaseCanvasTexture current = this.delegate;
        boolean loaded = false;
        if (current != null)
        {
            loaded = current.isLoaded();
        }

        return loaded;
    }

    @Override
    public boolean isChanged()
    {
        // Changed if either this wrapper or its delegate reports a change.
        return this.delegate != null ? super.isChanged() || this.delegate.isChanged() : super.isChanged();
    }

    @Override
    public void refresh()
    {
        BaseCanvasTexture current = this.delegate;
        if (current != null)
        {
            // Forwards to the delegate's update; does nothing without a delegate.
            current.update();
        }

    }

    @Override
    public void recycle()
    {
        BaseCanvasTexture current = this.delegate;
        if (current != null)
        {
            this.pool.release(current);
            // Only with a provider is the size read again for the next delegate; a fixed size
            // stays as constructed.
            if (this.sizeProvider != null)
            {
                this.sizeStale = true;
            }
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
    public void commit()
    {
        BaseCanvasTexture current = this.delegate;
        if (current != null)
        {
            // The listener is attached again before each commit.
            current.setListener(this.listener);
            current.commit();
        }

    }

    @Override
    public Canvas getCanvas()
    {
        BaseCanvasTexture current = this.delegate;
        return current != null ? current.getCanvas() : null;
    }

    @Override
    public boolean isIdle()
    {
        BaseCanvasTexture current = this.delegate;
        return current != null ? current.isIdle() : true;
    }

    @Override
    public void resetCanvas()
    {
        BaseCanvasTexture current = this.delegate;
        if (current != null)
        {
            current.resetCanvas();
        }

    }

    @Override
    public void setListener(final ValueListener listener)
    {
        // Kept both in the base field and here; the local copy is the one new delegates receive.
        this.valueListener = listener;
        this.listener = listener;
        BaseCanvasTexture current = this.delegate;
        if (current != null)
        {
            current.setListener(listener);
        }

    }

    public synchronized void ensureDelegate()
    {
        BaseCanvasTexture current = this.delegate;
        if (current == null || current.released)
        {
            if (this.sizeStale)
            {
                updateSize();
            }

            // The pool result is used without a null check, so this path expects the pool to
            // return a texture.
            current = this.pool.obtainCanvasTexture(this.targetWidth, this.targetHeight, this.reusable);
            this.delegate = current;
            if (this.listener != null)
            {
                current.setListener(this.listener);
            }

            this.delegate.setTimestamp(this.timestamp);
        }

    }

    public void updateSize()
    {
        // With no provider nothing changes and sizeStale keeps its value, so after
        // setSizeProvider(null) the last width and height stay in use.
        if (this.sizeProvider != null)
        {
            Point size = this.sizeProvider.getPoint();
            this.targetWidth = size.x;
            this.targetHeight = size.y;
            this.sizeStale = false;
        }

    }
}
