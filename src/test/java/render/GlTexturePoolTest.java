package render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import video.texture.CachedTextureWrapper;
import video.texture.DeferredSurfaceWrapper;

/** The texture pool's reuse rules that the wrappers and the per-frame sweep rely on. */
@RunWith(RobolectricTestRunner.class)
public class GlTexturePoolTest {

    private final ObjectPool pool = ObjectPool.getInstance();

    @Before
    public void emptyPool() {
        pool.reset();
    }

    @Test
    public void freedTexturesAreReusedByKindSizeAndKey() {
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        BaseTexture a = pool.obtainTexture(8, 8, "a");
        a.setBitmap(picture, "a");
        a.update();
        BaseTexture b = pool.obtainTexture(8, 8, "b");
        assertNotSame(a, b);
        pool.release(b);
        pool.release(a);
        // a free texture that already holds the key's picture is preferred and stays loaded
        BaseTexture again = pool.obtainTexture(8, 8, "a");
        assertSame(a, again);
        assertTrue(again.isLoaded());
        // another key gets a free texture, emptied
        BaseTexture other = pool.obtainTexture(8, 8, "c");
        assertSame(b, other);
        assertEquals(null, other.key);

        // a canvas texture that is not reusable is never handed out again
        BaseCanvasTexture own = pool.obtainCanvasTexture(16, 16, false);
        pool.release(own);
        assertNotSame(own, pool.obtainCanvasTexture(16, 16, false));
        assertNotSame(own, pool.obtainCanvasTexture(16, 16, true));
    }

    @Test
    public void aFreedTextureTakenForAnotherPictureShowsThatPicture() {
        BaseTexture a = pool.obtainTexture(8, 8, "a");
        a.setBitmap(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), "a");
        a.update();
        pool.release(a);
        // drawing prepares a wrapper before it is updated
        Bitmap second = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        CachedTextureWrapper picture = new CachedTextureWrapper(8, 8);
        picture.setBitmap(second, "b");
        picture.prepare();
        picture.update();
        assertSame(a, picture.delegate);
        assertSame(second, a.bitmap);
    }

    @Test
    public void wrappersGiveTheirDelegateBackAndTakeANewOneAfterAReset() {
        DeferredSurfaceWrapper text = new DeferredSurfaceWrapper(32, 16);
        // creating the texture makes the canvas the visitor paints into
        assertFalse(text.isCreated());
        text.create();
        assertTrue(text.isCreated());
        assertEquals(32, text.getCanvas().getWidth());
        BaseCanvasTexture delegate = text.delegate;
        text.lock();
        assertTrue(text.isLocked());
        text.unlock();
        assertTrue(text.getTextureId() != -1);

        text.recycle();
        PoolItem item = null;
        for (PoolItem i : pool.items) {
            if (i.item == delegate) {
                item = i;
            }
        }
        assertEquals(0, item.useCount);
        // the GL context is lost: the wrapper notices its delegate was released and takes a new one
        CachedTextureWrapper picture = new CachedTextureWrapper(8, 8);
        picture.ensureDelegate();
        BaseTexture first = picture.delegate;
        pool.reset();
        assertTrue(first.released);
        picture.ensureDelegate();
        assertNotSame(first, picture.delegate);
        assertEquals(1, pool.items.size());
    }

    @Test
    public void slidersMapOntoFilterRangesWithTheMiddleAtDefault() {
        assertEquals(-4f, FilterRenderContext.toFilterValue(0, -4f, 0f, 4f), 1e-6f);
        assertEquals(0f, FilterRenderContext.toFilterValue(500, -4f, 0f, 4f), 1e-6f);
        assertEquals(2f, FilterRenderContext.toFilterValue(750, -4f, 0f, 4f), 1e-6f);
        assertEquals(10000f, FilterRenderContext.toFilterValue(1000, 2000f, 5000f, 10000f), 1e-3f);
        // the further from the middle, the earlier the vignette starts
        assertTrue(FilterRenderContext.toVignetteStart(400) < FilterRenderContext.toVignetteStart(100));
    }
}
