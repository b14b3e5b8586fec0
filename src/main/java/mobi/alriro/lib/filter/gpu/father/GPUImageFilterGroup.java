/*
 * Runs a list of filters as one chain of render passes, with nested groups flattened into
 * mMergedFilters. updateMergedFilters rebuilds that flat list whenever filters change and drops
 * the frame buffers, because their count depends on its length. onOutputSizeChanged then makes one
 * frame buffer and texture, at the output size, for every pass except the last. onDraw walks the
 * flat list, gives each pass the previous pass's texture, and sends the last pass to whatever
 * frame buffer was bound on entry. Init and resize go to the top-level filters in mFilters, and so
 * does destroy unless setDestroyChild(false).
 */
package mobi.alriro.lib.filter.gpu.father;

import android.annotation.SuppressLint;
import android.opengl.GLES20;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.util.Rotation;
import mobi.alriro.lib.filter.gpu.util.TextureRotationUtil;

/**
 * 滤镜链：每个滤镜画进自己的帧缓冲，下一个滤镜读取它；最后一个画进调用方绑定的帧缓冲。
 */
public class GPUImageFilterGroup extends GPUImageFilter {

    /**
     * Filters as added, nested groups included; init, resize and destroy reach only this list.
     */
    protected List<GPUImageFilter> mFilters;
    /**
     * Flat draw order in which each nested group is replaced by its own merged filters; a rebuild
     * clears this list and refills it rather than replacing it.
     */
    protected List<GPUImageFilter> mMergedFilters;
    /**
     * One frame buffer per pass except the last, or null when they must be rebuilt; the texture at
     * the same index holds that pass's output.
     */
    private int[] mFrameBuffers;
    private int[] mFrameBufferTextures;

    /**
     * Geometry and coordinates for every pass after the first, which reads a whole intermediate
     * texture rather than the caller's input.
     */
    private final FloatBuffer mGLCubeBuffer;
    private final FloatBuffer mGLTextureBuffer;
    /**
     * Vertically flipped texture coordinates, handed out by getTextureFlipBuffer.
     */
    private final FloatBuffer mGLTextureFlipBuffer;
    /**
     * Whether destroy also destroys the filters of the chain.
     */
    private boolean mDestroyChild = true;
    /**
     * Whether each pass clears its frame buffer first.
     */
    private boolean mClearTexture = true;

    public GPUImageFilterGroup() {
        this(null);
    }

    /**
     * A null list starts empty; a given list is kept as it is, not copied, and is flattened at
     * once.
     */
    public GPUImageFilterGroup(List<GPUImageFilter> filters) {
        mFilters = filters;
        if (mFilters == null) {
            mFilters = new ArrayList<>();
        } else {
            updateMergedFilters();
        }
        mGLCubeBuffer = floatBuffer(TextureRotationUtil.CUBE);
        // Coordinates covering the whole intermediate texture.
        mGLTextureBuffer = floatBuffer(new float[]{0f, 0f, 1f, 0f, 0f, 1f, 1f, 1f});
        mGLTextureFlipBuffer = floatBuffer(TextureRotationUtil.getRotation(Rotation.NORMAL, false, true));
    }

    /**
     * Null is ignored; each add flattens the chain again and drops the frame buffers, so the next
     * resize or draw makes the right number.
     */
    public void addFilter(GPUImageFilter aFilter) {
        if (aFilter == null) {
            return;
        }
        mFilters.add(aFilter);
        updateMergedFilters();
    }

    @Override
    public void onInit() {
        super.onInit();
        // Only top-level filters are initialised; a nested group initialises its own children
        // through this same method.
        for (GPUImageFilter filter : mFilters) {
            filter.init();
        }
    }

    @Override
    public void onDestroy() {
        destroyFramebuffers();
        // With setDestroyChild(false) the child filters are left intact and stay their owner's to
        // destroy.
        if (mDestroyChild) {
            for (GPUImageFilter filter : mFilters) {
                filter.destroy();
            }
        }
        super.onDestroy();
    }

    /**
     * Deletes the GL objects and nulls both arrays; the null is what makes onOutputSizeChanged and
     * onDraw rebuild them, and a second call does nothing.
     */
    private void destroyFramebuffers() {
        if (mFrameBufferTextures != null) {
            GLES20.glDeleteTextures(mFrameBufferTextures.length, mFrameBufferTextures, 0);
            mFrameBufferTextures = null;
        }
        if (mFrameBuffers != null) {
            GLES20.glDeleteFramebuffers(mFrameBuffers.length, mFrameBuffers, 0);
            mFrameBuffers = null;
        }
    }

    @Override
    public void onOutputSizeChanged(final int width, final int height) {
        // Compared with the stored size before the superclass call receives the new one.
        boolean changed = width != mOutputWidth || height != mOutputHeight;
        super.onOutputSizeChanged(width, height);
        // After a size change the old buffers are dropped so the block below rebuilds them at the
        // new size; with an unchanged size the existing ones are kept.
        if (changed || mFrameBuffers == null) {
            destroyFramebuffers();
        }

        int size = mFilters.size();
        // Each top-level filter gets the size; nested groups pass it on to their children.
        for (int i = 0; i < size; i++) {
            mFilters.get(i).onOutputSizeChanged(width, height);
        }

        // With n merged filters, n - 1 buffers are made: three filters give two, and one filter
        // gives empty arrays, which still count as built.
        if (mMergedFilters != null && mMergedFilters.size() > 0 && mFrameBuffers == null) {
            size = mMergedFilters.size();
            mFrameBuffers = new int[size - 1];
            mFrameBufferTextures = new int[size - 1];

            for (int i = 0; i < size - 1; i++) {
                GLES20.glGenFramebuffers(1, mFrameBuffers, i);
                GLES20.glGenTextures(1, mFrameBufferTextures, i);
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i]);
                // An empty RGBA texture at the output size; null data leaves its contents
                // undefined until a pass draws into it.
                GLES20.glTexImage2D(GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, width, height, 0,
                        GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, null);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                // Edge clamping keeps samples outside 0..1 from wrapping to the opposite side.
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
                GLES20.glTexParameterf(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);

                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                // The texture becomes the colour target of this frame buffer, so drawing while it
                // is bound writes into the texture.
                GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                        GLES20.GL_TEXTURE_2D, mFrameBufferTextures[i], 0);

                // Unbinds both so setup leaves nothing bound for the code that follows.
                GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            }
        }
    }

    /**
     * The first pass reads the given texture through the given coordinates; every later pass
     * reads the previous pass's frame buffer over the whole frame. The last pass draws into the
     * frame buffer bound when this is called.
     */
    @SuppressLint("WrongCall")
    @Override
    public void onDraw(final int textureId, final FloatBuffer cubeBuffer,
                       final FloatBuffer textureBuffer) {
        // Init and queued tasks run before the early return, so they happen even when there is
        // nothing to draw.
        ifNeedInit();
        runPendingOnDrawTasks();
        if (!isInitialized() || mMergedFilters == null || mMergedFilters.isEmpty()) {
            return;
        }
        // updateMergedFilters and destroyFramebuffers null the buffers; they are rebuilt here at
        // the last known output size.
        if (mFrameBuffers == null) {
            onOutputSizeChanged(mOutputWidth, mOutputHeight);
        }
        // Records the frame buffer the caller bound, such as the screen (0) or an outer pass, so
        // the final pass draws there.
        int[] bound = new int[1];
        GLES20.glGetIntegerv(GLES20.GL_FRAMEBUFFER_BINDING, bound, 0);
        int size = mMergedFilters.size();
        int previousTexture = textureId;
        // Example with three filters: pass 0 draws textureId into buffer 0, pass 1 draws buffer
        // 0's texture into buffer 1, and pass 2 draws buffer 1's texture into the recorded frame
        // buffer.
        for (int i = 0; i < size; i++) {
            GPUImageFilter filter = mMergedFilters.get(i);
            boolean isNotLast = i < size - 1;
            if (isNotLast) {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, mFrameBuffers[i]);
                // Clearing to transparent black keeps earlier contents from remaining where a pass
                // leaves pixels untouched.
                if (mClearTexture) {
                    GLES20.glClearColor(0, 0, 0, 0);
                    GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
                }
            } else {
                GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, bound[0]);
            }

            // Only the first pass uses the caller's geometry and coordinates, so any rotation or
            // crop they carry is applied once and not again on intermediate textures.
            if (i == 0) {
                filter.onDraw(previousTexture, cubeBuffer, textureBuffer);
            } else {
                filter.onDraw(previousTexture, mGLCubeBuffer, mGLTextureBuffer);
            }

            if (isNotLast) {
                previousTexture = mFrameBufferTextures[i];
            }
        }
        drawMix(textureId, cubeBuffer, textureBuffer);
    }

    public void setDestroyChild(boolean destroyChild) {
        mDestroyChild = destroyChild;
    }

    public void setClearTexture(boolean clearTexture) {
        mClearTexture = clearTexture;
    }

    /**
     * Never null: an empty array when no buffers exist, otherwise the live array, whose ids are
     * deleted on the next rebuild.
     */
    public int[] getmFrameBufferTextures() {
        return mFrameBufferTextures != null ? mFrameBufferTextures : new int[0];
    }

    /**
     * The live list; editing it directly bypasses updateMergedFilters.
     */
    public List<GPUImageFilter> getFilters() {
        return mFilters;
    }

    public List<GPUImageFilter> getMergedFilters() {
        return mMergedFilters;
    }

    public FloatBuffer getTextureFlipBuffer() {
        return mGLTextureFlipBuffer;
    }

    /**
     * Flattens nested groups into one chain.
     */
    public void updateMergedFilters() {
        if (mFilters == null) {
            return;
        }

        if (mMergedFilters == null) {
            mMergedFilters = new ArrayList<>();
        } else {
            mMergedFilters.clear();
        }

        List<GPUImageFilter> filters;
        for (GPUImageFilter filter : mFilters) {
            // Nested groups are flattened again first so deeper levels are current; an empty
            // nested group adds nothing.
            if (filter instanceof GPUImageFilterGroup) {
                ((GPUImageFilterGroup) filter).updateMergedFilters();
                filters = ((GPUImageFilterGroup) filter).getMergedFilters();
                if (filters == null || filters.isEmpty()) {
                    continue;
                }
                mMergedFilters.addAll(filters);
                continue;
            }
            mMergedFilters.add(filter);
        }
        // The chain length may have changed, and the buffer count follows it, so the buffers are
        // dropped and rebuilt on the next resize or draw.
        destroyFramebuffers();
    }
}
