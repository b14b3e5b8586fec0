/*
 * State layer that borrows a pooled layer of the given width, height and depth when prepare or
 * isLoaded first needs it, and again after recycle or release. The id getters never obtain a layer
 * themselves, so each returns -1 until one of those calls has run. Timestamp and layout state are
 * kept here and handed to every new delegate, and getTextureId reports the delegate's color
 * texture.
 */
package video.texture;

import render.ObjectPool;
import render.RenderTarget;
import render.StateLayer;

public final class StateTextureWrapper
        extends StateLayer
{

    public final ObjectPool pool;
    public StateLayer delegate;
    /**
     * Copies of the constructor values, used to request a layer of the same size from the pool.
     */
    public final int width;
    public final int height;
    public final int depth;
    public StateLayer.FrameReader layoutState;

    public StateTextureWrapper(final int width, final int height, final int depth)
    {
        super(width, height, depth);

        this.pool = ObjectPool.getInstance();
        this.width = width;
        this.height = height;
        this.depth = depth;
    }

    @Override
    public boolean prepare()
    {
        ensureDelegate();
        StateLayer current = this.delegate;
        return current != null ? current.prepare() : false;
    }

    @Override
    public synchronized int getTextureId()
    {
        StateLayer current = this.delegate;
        return current != null ? current.getColorTextureId() : -1;
    }

    @Override
    public long getTimestamp()
    {
        RenderTarget current = this.delegate;
        return current != null ? current.getTimestamp() : this.timestamp;
    }

    @Override
    public boolean isLoaded()
    {
        ensureDelegate();
        RenderTarget current = this.delegate;
        return current != null ? current.isLoaded() : false;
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
        RenderTarget current = this.delegate;
        if (current != null)
        {
            current.update();
        }

    }

    @Override
    public void recycle()
    {
        StateLayer current = this.delegate;
        // The field is cleared before the layer goes back to the pool.
        this.delegate = null;
        if (current != null)
        {
            this.pool.release(current);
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
    public int getFramebufferId()
    {
        StateLayer current = this.delegate;
        return current != null ? current.getFramebufferId() : -1;
    }

    @Override
    public int getRenderbufferId()
    {
        StateLayer current = this.delegate;
        return current != null ? current.getRenderbufferId() : -1;
    }

    @Override
    public int getColorTextureId()
    {
        StateLayer current = this.delegate;
        return current != null ? current.getColorTextureId() : -1;
    }

    @Override
    public void setLayoutState(final StateLayer.FrameReader layoutState)
    {
        // Only stored: the current delegate keeps its earlier layout state, and this one is
        // applied when the next delegate is obtained.
        this.layoutState = layoutState;
    }

    public synchronized void ensureDelegate()
    {
        StateLayer current = this.delegate;
        if (current == null || current.released)
        {
            // A layer marked released counts as missing; the pool result is used without a null
            // check.
            this.delegate = this.pool.obtainStateLayer(this.width, this.height, this.depth);
            this.delegate.setTimestamp(this.timestamp);
            StateLayer.FrameReader state = this.layoutState;
            if (state != null)
            {
                this.delegate.setLayoutState(state);
            }
        }

    }
}
