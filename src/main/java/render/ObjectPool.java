package render;

import android.opengl.GLES20;

import java.util.ArrayList;
import java.util.List;

/**
 * 纹理对象池。包装类按需取用，release 只减引用；引用为 0 的项由 PlayRenderer 每帧清理。
 */
public final class ObjectPool {
    private static final ObjectPool INSTANCE = new ObjectPool();

    public String glThreadName;
    /**
     * Guarded by itself; wrappers scan and acquire under this lock.
     */
    public final List<PoolItem> items = new ArrayList<>();
    /**
     * Texture target for new surface layers; -1 leaves the layer's own default.
     */
    public int textureTarget = -1;
    /**
     * Sampling filter of video frames: GL_NEAREST while exporting, GL_LINEAR otherwise.
     */
    public int videoScaleMode = GLES20.GL_LINEAR;

    private ObjectPool() {
    }

    public static ObjectPool getInstance() {
        return INSTANCE;
    }

    private PoolItem findFree(PoolItem request) {
        for (PoolItem item : items) {
            if (item.useCount == 0 && item.matches(request) && item.item != null && !item.item.released) {
                return item;
            }
        }
        return null;
    }

    private <T extends RenderTarget> T add(PoolItem request, T target) {
        request.item = target;
        items.add(request);
        request.acquire();
        return target;
    }

    /**
     * A free bitmap texture of the size; one that already holds the picture of {@code key} is
     * preferred, so it need not be uploaded again.
     */
    public BaseTexture obtainTexture(int width, int height, String key) {
        synchronized (items) {
            PoolItem request = new PoolItem(width, height, BaseTexture.class.getName());
            PoolItem found = null;
            for (PoolItem item : items) {
                if (item.useCount == 0 && item.matches(request) && item.item != null && !item.item.released) {
                    if (key != null && key.equals(((BaseTexture) item.item).key)) {
                        found = item;
                        break;
                    }
                    if (found == null) {
                        found = item;
                    }
                }
            }
            if (found != null) {
                found.acquire();
                BaseTexture texture = (BaseTexture) found.item;
                if (key == null || !key.equals(texture.key)) {
                    texture.clear();
                }
                return texture;
            }
            return add(request, new BaseTexture(width, height));
        }
    }

    public BaseSurfaceTexture obtainSurfaceTexture(int width, int height) {
        synchronized (items) {
            PoolItem request = new PoolItem(width, height, BaseSurfaceTexture.class.getName());
            PoolItem found = findFree(request);
            if (found != null) {
                found.acquire();
                return (BaseSurfaceTexture) found.item;
            }
            return add(request, new BaseSurfaceTexture(width, height));
        }
    }

    /**
     * A texture that is not reusable is never handed to another caller, even when freed.
     */
    public BaseCanvasTexture obtainCanvasTexture(int width, int height, boolean reusable) {
        synchronized (items) {
            String name = BaseCanvasTexture.class.getName();
            PoolItem request = new PoolItem(width, height, reusable ? name : name + "#" + System.identityHashCode(new Object()));
            if (reusable) {
                PoolItem found = findFree(request);
                if (found != null) {
                    found.acquire();
                    BaseCanvasTexture texture = (BaseCanvasTexture) found.item;
                    texture.invalidate();
                    return texture;
                }
            }
            return add(request, new BaseCanvasTexture(width, height));
        }
    }

    public StateLayer obtainStateLayer(int lineSize, int width, int height) {
        synchronized (items) {
            PoolItem request = new PoolItem(width, height, StateLayer.class.getName() + "@" + lineSize);
            PoolItem found = findFree(request);
            if (found != null) {
                found.acquire();
                return (StateLayer) found.item;
            }
            return add(request, new StateLayer(lineSize, width, height));
        }
    }

    /**
     * Drops one reference; the texture stays in the pool until the sweep frees it.
     */
    public void release(RenderTarget target) {
        synchronized (items) {
            for (PoolItem item : items) {
                if (item.item == target) {
                    item.release();
                    return;
                }
            }
        }
    }

    /**
     * The GL context is gone: every pooled texture is marked released (its GL names are invalid)
     * and forgotten, so holders obtain new ones.
     */
    public void reset() {
        synchronized (items) {
            for (PoolItem item : items) {
                if (item.item != null) {
                    item.item.released = true;
                }
            }
            items.clear();
        }
    }

    /**
     * Called after textures were deleted: pushes the deletions to the GPU now.
     */
    public void onResourcesReleased() {
        if (glThreadName != null && glThreadName.equals(Thread.currentThread().getName())) {
            GLES20.glFlush();
        }
    }
}
