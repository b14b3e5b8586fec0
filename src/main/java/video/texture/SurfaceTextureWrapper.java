/*
 * Surface layer that borrows a SurfaceLayer from the object pool when prepare, isLoaded or
 * getSurfaceTexture needs one, searching the pool's item list itself. The timestamp is kept here
 * and forwarded to the delegate; texture and frame queries fall back to -1, null or the local
 * frame flag while there is no delegate. recycle returns the delegate while holding both this
 * object's monitor and lock, and a later call obtains another unless this wrapper itself is marked
 * released.
 */
package video.texture;

import android.graphics.SurfaceTexture;

import render.ObjectPool;
import render.PoolItem;
import render.RenderTarget;
import render.SurfaceLayer;

import java.util.Iterator;

/**
 * Texture wrapper initialize SurfaceTexture on demand and get an instance from pool
 *
 */
public final class SurfaceTextureWrapper
        extends SurfaceLayer
{

    public final ObjectPool pool;
    /**
     * Private monitor held while recycle releases the delegate.
     */
    public final Object lock;
    public SurfaceLayer delegate;

    public SurfaceTextureWrapper(final int width, final int height)
    {
        super(width, height);

        this.pool = ObjectPool.getInstance();
        this.lock = new Object();
    }

    @Override
    public synchronized boolean prepare()
    {
        ensureDelegate();
        SurfaceLayer current = this.delegate;
        return current == null ? false : current.prepare();
    }

    @Override
    public synchronized int getTextureId()
    {
        RenderTarget current = this.delegate;
        return current != null ? current.getTextureId() : -1;
    }

    @Override
    public long getTimestamp()
    {
        RenderTarget current = this.delegate;
        return current != null ? current.getTimestamp() : this.timestamp;
    }

    @Override
    public synchronized boolean isLoaded()
    {
        ensureDelegate();
        RenderTarget current = this.delegate;
        return current == null ? false : current.isLoaded();
    }

    @Override
    public boolean isChanged()
    {
        return this.delegate != null ? super.isChanged() || this.delegate.isChanged() : super.isChanged();
    }

    @Override
    public synchronized void recycle()
    {
        Object lock = this.lock;
        synchronized (lock)
        {
            SurfaceLayer current = this.delegate;
            if (current != null)
            {
                this.pool.release(current);
            }

            this.delegate = null;
        }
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
    public synchronized void update()
    {
        RenderTarget current = this.delegate;
        if (current != null)
        {
            current.update();
        }

        // The timestamp is recorded even when there is no delegate to update.
        this.lastUpdateTimestamp = this.timestamp;
    }

    @Override
    public synchronized SurfaceTexture getSurfaceTexture()
    {
        ensureDelegate();
        SurfaceLayer current = this.delegate;
        return current == null ? null : current.getSurfaceTexture();
    }

    @Override
    public boolean isFrameAvailable()
    {
        SurfaceLayer current = this.delegate;
        return current != null ? current.isFrameAvailable() : this.frameAvailable;
    }

    @Override
    public void updateFrame()
    {
        SurfaceLayer current = this.delegate;
        if (current != null)
        {
            current.updateFrame();
        }

    }

    @Override
    public void resetFrame()
    {
        SurfaceLayer current = this.delegate;
        if (current != null)
        {
            current.resetFrame();
        }

    }

    @Override
    public String toString()
    {
        String base = super.toString();
        StringBuilder builder = new StringBuilder();
        builder.append(base);
        builder.append(" texture:{");
        builder.append(this.delegate);
        builder.append("}");
        return builder.toString();
    }

    /**
     * Not synchronized itself; prepare, isLoaded and getSurfaceTexture call it from synchronized
     * methods. Once this wrapper is released it does nothing and leaves any delegate as it is.
     */
    public void ensureDelegate()
    {
        if (this.released)
        {
            return;
        }

        SurfaceLayer current = this.delegate;
        if (current == null || current.released)
        {
            ObjectPool pool = this.pool;
            SurfaceLayer layer;
            // The search and the insert both run while holding the item list's monitor, so other
            // code locking that list cannot take the same free item in between.
            synchronized (pool.items)
            {
                // Describes the wanted item: a SurfaceLayer with -1 sizes; matches decides which
                // pooled items fit it.
                PoolItem request = new PoolItem(-1, -1, SurfaceLayer.class.getName());
                Iterator iterator = pool.items.iterator();
                boolean found = false;
                layer = null;
                // reuse a free pooled layer of the same kind if there is one
                while (iterator.hasNext())
                {
                    PoolItem item = (PoolItem) iterator.next();
                    // Only items with a use count of 0 qualify, and the first one found is
                    // acquired.
                    if (item.matches(request) && item.useCount == 0)
                    {
                        layer = (SurfaceLayer) item.item;
                        item.acquire();
                        found = true;
                        break;
                    }
                }

                if (!found)
                {
                    // No free match: a new layer without a size is made and given the pool's
                    // texture target unless that is -1, and the request becomes its pool entry,
                    // acquired at once.
                    layer = new SurfaceLayer(-1, -1);
                    int textureTarget = pool.textureTarget;
                    if (textureTarget != -1)
                    {
                        layer.textureTarget = textureTarget;
                    }

                    request.item = layer;
                    pool.items.add(request);
                    request.acquire();
                }
            }

            this.delegate = layer;
            // A new delegate starts from this wrapper's timestamp.
            layer.setTimestamp(this.timestamp);
        }
    }
}
