/*
 * Bitmap texture that defers to a pooled texture, obtained by target size and key when prepare,
 * getTextureId, isLoaded or update first needs one. The bitmap, key and timestamp are kept here
 * and forwarded to the current delegate; a newly obtained delegate gets the timestamp at once and
 * the pending bitmap on the next update. recycle hands the delegate back to the pool, and the next
 * call that needs one obtains another.
 */
package video.texture;

import android.graphics.Bitmap;

import render.BaseTexture;
import render.ObjectPool;

/**
 * Bitmap texture that takes its backing texture from the shared pool on demand
 *
 */
public final class CachedTextureWrapper
        extends BaseTexture
{

    public final ObjectPool pool;

    /**
     * Null before first use, after recycle, or when the pool had nothing to give.
     */
    public BaseTexture delegate;

    public CachedTextureWrapper(final int width, final int height)
    {
        super(width, height);

        this.pool = ObjectPool.getInstance();
    }

    @Override
    public boolean prepare()
    {
        if (ensureDelegate() && this.delegate != null)
        {
            boolean prepared;
            // Once prepared, the delegate holds the bitmap and the local reference is dropped; a
            // delegate obtained after a later recycle then gets no bitmap from update unless
            // setBitmap is called again.
            if (prepared = this.delegate.prepare())
            {
                this.bitmap = null;
            }

            return prepared;
        } else
        {
            return false;
        }
    }

    @Override
    public void clear()
    {
        super.clear();
        if (bitmap != null)
        {
            bitmap = null;
        }

    }

    @Override
    public int getTextureId()
    {
        ensureDelegate();
        // -1 when the pool supplied no texture.
        return this.delegate != null ? this.delegate.getTextureId() : -1;
    }

    @Override
    public long getTimestamp()
    {
        BaseTexture current = this.delegate;
        return current != null ? current.getTimestamp() : this.timestamp;
    }

    @Override
    public boolean isLoaded()
    {
        return ensureDelegate() && this.delegate != null && this.delegate.isLoaded();
    }

    @Override
    public void recycle()
    {
        BaseTexture current = this.delegate;
        if (current != null) {
            this.pool.release(current);
        }

        this.delegate = null;
    }

    @Override
    public void setTimestamp(final long timestamp)
    {
        this.timestamp = timestamp;
        BaseTexture current = this.delegate;
        if (current != null)
        {
            current.setTimestamp(timestamp);
        }

    }

    @Override
    public void update()
    {
        if (ensureDelegate())
        {
            BaseTexture current = this.delegate;
            if (current != null)
            {
                // The pending bitmap goes only to a delegate that is not yet loaded, so a loaded
                // one is not handed it again on each update.
                if (!current.isLoaded())
                {
                    Bitmap pending = this.bitmap;
                    if (pending != null)
                    {
                        this.delegate.setBitmap(pending, this.key);
                    }
                }

                this.delegate.update();
                this.lastUpdateTimestamp = this.timestamp;
            }

        }
    }

    @Override
    public void setBitmap(final Bitmap bitmap, final String key)
    {
        this.bitmap = bitmap;
        this.key = key;
        BaseTexture current = this.delegate;
        if (current != null)
        {
            current.setBitmap(bitmap, key);
        }

    }

    public synchronized boolean ensureDelegate()
    {
        BaseTexture current = this.delegate;
        // A delegate the pool has marked released counts as missing; the result is true only when
        // a delegate is in place afterwards.
        if (current == null || current.released)
        {
            current = this.pool.obtainTexture(this.targetWidth, this.targetHeight, this.key);
            this.delegate = current;
            if (current != null)
            {
                current.setTimestamp(this.timestamp);
                return true;
            } else
            {
                return false;
            }
        } else
        {
            return true;
        }
    }
}
