/*
 * Draws a MaterialLayer to a GLSurfaceView, one frame per play-time update. updateNextTime stores
 * the time and requests a render. onDrawFrame frees GL resources the last frame did not use, then
 * has the effect, layer and other materials and the cover accept a MaterialDrawVisitor. It creates
 * textures for preloaded clips, composites the visitor's root buffer onto the screen and finally
 * runs queued tasks. onSurfaceCreated tears down the previous visitor's resources and builds a new
 * one. onSurfaceChanged must follow it because it reads the visitor without a null check.
 */
package biz.renvania.ffplayerlibx.view;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.SyncedPlayTime;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.FitMode;
import biz.renvania.ffplayerlibx.graphics.utils.ScaleTransform;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.player.MaterialPlayer;
import biz.renvania.ffplayerlibx.player.PlayObserverX;

import canvas.GLTarget;
import drawing.RenderTarget;
import app.altevo.PreviewSourceManager;
import render.GlContext;
import render.ObjectPool;
import render.PoolItem;
import render.RetainedRenderTarget;

import java.nio.IntBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 播放渲染器
 */
public class PlayRenderer implements GLSurfaceView.Renderer, PlayObserverX, MaterialPlayer.PreloadUpdateListener {

    /**
     * 播放器的绘制窗口
     */
    private GLSurfaceView surfaceView;
    /**
     * 渲染器监听器
     */
    private DrawRendererListener rendererListener;
    /**
     * Surface size stored by the GL onSurfaceChanged; zero until then, which makes captureFrame
     * return early.
     */
    private int mWidth;
    private int mHeight;
    /**
     * 绘制完成后执行的任务队列
     */
    private final Queue<Runnable> mRunOnDrawFinish;

    /**
     * Set through setMaterialLayer; onDrawFrame draws nothing while it is null.
     */
    private MaterialLayer materialLayer;
    /**
     * Copy-on-write, so the texture loop in onDrawFrame iterates a snapshot even if
     * onPreloadPastList refills the list meanwhile.
     */
    private final List<track.MediaClip> preloadMediaPartList = new CopyOnWriteArrayList<>();

    /**
     * Visitor that owns every GL resource of the current context; null before the first surface
     * creation and replaced on each later one.
     */
    private MaterialDrawVisitor glDrawActor;
    // 最新的播放时间
    private PlayTime playTime;

    /**
     * Set right after surface creation so the next onDrawFrame callback returns without drawing.
     */
    private boolean isSkipSurfaceChangeDraw;

    /**
     * Its sync timestamp is set in updateNextTime and its timestamp in onDrawFrame before it is
     * handed to the visitor.
     */
    private final SyncedPlayTime drawTimestamp = new SyncedPlayTime();

    public PlayRenderer() {
        mRunOnDrawFinish = new LinkedBlockingQueue<>();
    }

    public PlayRenderer(GLSurfaceView surfaceView) {
        this.surfaceView = surfaceView;
        mRunOnDrawFinish = new LinkedBlockingQueue<>();
    }

    @Override
    public void updateNextTime(PlayTime playTime) {
        this.playTime = playTime;
        drawTimestamp.setSyncTimestamp(playTime);
        // No render is requested while setGLSkipRender(true) has marked the visitor released, or
        // before a surface exists.
        if (surfaceView != null && glDrawActor != null && !glDrawActor.released) {
            //触发onDraw
            surfaceView.requestRender();
        }
    }

    /**
     * 在绘制时执行操作
     *
     * @param runnable 任务
     */
    public void runOnDraw(Runnable runnable) {
        // Tasks run on the GL thread at the end of the next onDrawFrame that passes its early null
        // checks, so they see a finished frame.
        mRunOnDrawFinish.add(runnable);
    }


    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        // The visitor is rebuilt first, then the skip flag is raised for the frame that follows.
        onSurfaceCreated();
        isSkipSurfaceChangeDraw = true;
    }


    @Override
    public void onPreloadPastList(List<MediaObject> past) {
        // An empty list clears the preload set; entries that are not MediaClip are dropped.
        preloadMediaPartList.clear();
        for (MediaObject mediaObject : past) {
            if (mediaObject instanceof track.MediaClip) {
                preloadMediaPartList.add((track.MediaClip) mediaObject);
            }
        }
    }

    /**
     * surface创建事件
     */
    public void onSurfaceCreated() {
        // Both singletons record the GL thread's name before any resources are made on it.
        GlContext.getInstance().glThreadName = Thread.currentThread().getName();
        ObjectPool.getInstance().glThreadName = Thread.currentThread().getName();
        PreviewSourceManager previewSourceManager = PreviewSourceManager.getInstance();
        PreviewSourceManager.resetSource(previewSourceManager.firstSource);
        PreviewSourceManager.resetSource(previewSourceManager.secondSource);
        PreviewSourceManager.resetSource(previewSourceManager.thirdSource);
        PreviewSourceManager.resetSource(previewSourceManager.fourthSource);
        PreviewSourceManager.resetSource(previewSourceManager.fifthSource);

        // 释放旧GL上下文中的资源
        if (glDrawActor != null) {
            // Old resources are released in turn: cached holders, the screen canvas, the root
            // buffer's frame and programs, the free-buffer list and the load listener. The
            // singletons are reset after that.
            glDrawActor.disposed = true;
            ArrayList<ResourceHolder> holders = glDrawActor.cacheEntries;
            for (ResourceHolder resourceHolder : holders) {
                resourceHolder.release();
            }
            holders.clear();
            glDrawActor.canvasBuffer.release();
            TransitionRenderer mainLayer = glDrawActor.rootBuffer;
            if (mainLayer.srcFrame != null) {
                mainLayer.srcFrame.release();
            }
            if (mainLayer.programs != null) {
                mainLayer.programs.release();
            }
            glDrawActor.freeBuffers.clear();
            glDrawActor.loadListener.release();
            GlContext.getInstance().reset();
            ObjectPool.getInstance().reset();
        }
        // A fresh visitor starts the new context; onSurfaceChanged then sets its canvas size and
        // crop ratio.
        glDrawActor = new MaterialDrawVisitor();
        if (rendererListener != null) {
            rendererListener.onSurfaceCreated();
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        // Exactly one frame is skipped per surface creation, because the flag is cleared before
        // returning.
        if (isSkipSurfaceChangeDraw) {
            isSkipSurfaceChangeDraw = false;
            return;
        }
        onDrawFrame();
    }

    /**
     * 设置导出停止标记
     *
     * @param exportStopFlag 停止标记
     */
    public void setExportStopFlag(boolean exportStopFlag) {
        if (glDrawActor != null) {
            // Copies the flag into the visitor's forceRender field; does nothing before the first
            // surface creation.
            glDrawActor.forceRender = exportStopFlag;
        }
    }

    /**
     * 跳过GL阶段
     *
     * @param isSkipGl 为true跳过
     */
    public void setGLSkipRender(boolean isSkipGl) {
        if (glDrawActor != null) {
            // The released flag blocks both the screen composite in onDrawFrame and the render
            // requests in updateNextTime.
            glDrawActor.released = isSkipGl;
        }
    }

    /**
     * Returns without drawing and without running queued tasks while the visitor, the material
     * layer or the play time is missing.
     */
    public void onDrawFrame() {
        if (glDrawActor == null) {
            return;
        }
        if (materialLayer == null) {
            return;
        }
        if (playTime == null) {
            return;
        }
        drawTimestamp.setTimestamp(playTime.getTimestamp());
        MaterialDrawVisitor materialDrawVisitor = glDrawActor;

        // 释放上一帧未再使用的资源
        if (!materialDrawVisitor.disposed) {
            // The visit time must be set before any material accepts the visitor below.
            materialDrawVisitor.setVisitTime(drawTimestamp);
            // Buffers freed and layers rendered during the last frame are reset so they can be
            // reused by this one.
            for (Object drawCanvas : materialDrawVisitor.drainFreeBuffers()) {
                ((RenderTarget) drawCanvas).reset();
            }
            for (Object drawCanvas : materialDrawVisitor.renderedLayers) {
                ((RenderTarget) drawCanvas).reset();
            }
            materialDrawVisitor.renderedLayers.clear();
            // Holders cached but not marked used during the last visit are released; for example,
            // cache {A, B, C} with used {A} releases and removes B and C.
            ArrayList<ResourceHolder> unusedHolders = new ArrayList<>();
            for (ResourceHolder resourceHolder : (ArrayList<ResourceHolder>) materialDrawVisitor.cacheEntries) {
                if (!materialDrawVisitor.usedEntries.contains(resourceHolder)) {
                    unusedHolders.add(resourceHolder);
                }
            }
            boolean released = false;
            for (ResourceHolder resourceHolder : unusedHolders) {
                if (resourceHolder != null) {
                    resourceHolder.release();
                    materialDrawVisitor.cacheEntries.remove(resourceHolder);
                    released = true;
                }
            }
            // Both transition buffers are released whenever they are still active from the
            // previous frame.
            ResettableHolder primaryBuffer = materialDrawVisitor.transFrom;
            if (primaryBuffer.active) {
                primaryBuffer.release();
                released = true;
            }
            ResettableHolder secondaryBuffer = materialDrawVisitor.transTo;
            if (secondaryBuffer.active) {
                secondaryBuffer.release();
                released = true;
            }
            // The singletons are notified only when at least one resource was released in this
            // pass.
            if (released) {
                GlContext.getInstance().onResourcesReleased();
                ObjectPool.getInstance().onResourcesReleased();
            }
            ObjectPool objectPool = ObjectPool.getInstance();
            // The pool list is locked while scanning. Entries with a use count of zero or less are
            // released unless they are RetainedRenderTarget. Removal happens after the loop, so
            // the list is not changed while it is iterated.
            synchronized (objectPool.items) {
                ArrayList<PoolItem> releasedEntries = new ArrayList<>();
                for (PoolItem entry : objectPool.items) {
                    if (entry.useCount <= 0) {
                        render.RenderTarget target = entry.item;
                        if (!(target instanceof RetainedRenderTarget)) {
                            target.release();
                            releasedEntries.add(entry);
                        }
                    }
                }
                objectPool.items.removeAll(releasedEntries);
            }
            // Clearing the used set lets this frame's visit record fresh usage for the next
            // frame's cleanup.
            materialDrawVisitor.usedEntries.clear();
            materialDrawVisitor.waitingForFrame = false;
        }

        // Materials accept the visitor in a fixed order: background wrappers, then video layers,
        // then the rest, then the cover.
        acceptActions(materialLayer.effectMaterials.iterator());

        acceptActions(materialLayer.layerMaterials.iterator());

        acceptActions(materialLayer.otherMaterials.iterator());

        Material primaryMaterial = materialLayer.primaryMaterial;
        if (primaryMaterial != null) {
            primaryMaterial.acceptAction(glDrawActor);
        }

        // Textures of preloaded clips are created here, on the GL thread, if they do not exist
        // yet.
        for (track.MediaClip mediaClip : preloadMediaPartList) {
            render.RenderTarget sourceLoader = mediaClip.getSource().getTexture();
            if (sourceLoader != null && !sourceLoader.isCreated()) {
                sourceLoader.create();
            }
        }

        // 将图层绘制到屏幕
        if (!materialDrawVisitor.disposed && !materialDrawVisitor.released) {
            // The root buffer is blended with NORMAL mode at full opacity. Framebuffer 0, the
            // window surface, is then bound, cleared to transparent black and drawn through the
            // load listener.
            materialDrawVisitor.flushBlend(materialDrawVisitor.rootBuffer, GLBlendMode.NORMAL, 1.0F);
            GLES20.glViewport(0, 0, materialDrawVisitor.canvasWidth, materialDrawVisitor.canvasHeight);
            GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLTarget screenCanvas = materialDrawVisitor.canvasBuffer;
            // The canvas takes the width-to-height ratio computed in onSurfaceChanged.
            screenCanvas.aspect = materialDrawVisitor.cropRatio;
            screenCanvas.prepare();
            // During pixel export the screen canvas gets a vertically flipped CROP transform.
            if (materialDrawVisitor.visitTime.isPixelExport()) {
                ScaleTransform transform = new ScaleTransform(1000, 1000, 1000, 1000, FitMode.CROP);
                transform.setFlip(true);
                screenCanvas.setScaleTransform(transform);
            }
            materialDrawVisitor.loadListener.draw(screenCanvas, null);
        }

        // Tasks queued while draining are also run before returning, since the loop checks the
        // queue again each time.
        while (!mRunOnDrawFinish.isEmpty()) {
            mRunOnDrawFinish.poll().run();
        }

    }

    /**
     * Each element must be a Material; any other type throws ClassCastException.
     */
    public final void acceptActions(Iterator<?> it) {
        while (it.hasNext()) {
            ((Material) it.next()).acceptAction(glDrawActor);
        }
    }

    /**
     * 读取当前帧像素
     */
    public static void captureFrame(PlayRenderer renderer) {
        // A size that is still zero means no surface change has been seen, so there is nothing to
        // read.
        if (renderer.mWidth <= 0) {
            return;
        }
        if (renderer.mHeight <= 0) {
            return;
        }
        // One int holds one RGBA pixel; for example, 1080×1920 needs 2,073,600 ints.
        int[] pixelArray = new int[renderer.mWidth * renderer.mHeight];
        IntBuffer pixelBuffer = IntBuffer.wrap(pixelArray);
        pixelBuffer.position(0);
        try {
            // Reads from the framebuffer bound at call time, which is the screen after
            // onDrawFrame. GL rows start at the bottom, hence the flip below.
            GLES20.glReadPixels(
                    0, 0,  // 从左下角开始读取
                    renderer.mWidth, renderer.mHeight,
                    GL10.GL_RGBA,  // 读取RGBA格式
                    GL10.GL_UNSIGNED_BYTE,
                    pixelBuffer
            );


            try {
                Bitmap screenshotBitmap = Bitmap.createBitmap(
                        renderer.mWidth,
                        renderer.mHeight,
                        Bitmap.Config.ARGB_8888
                );
                screenshotBitmap.copyPixelsFromBuffer(pixelBuffer);

                Matrix flipMatrix = new Matrix();
                // A scale of (1, −1) mirrors the rows so the top of the image comes first.
                flipMatrix.setScale(1, -1); // 垂直翻转
                screenshotBitmap = Bitmap.createBitmap(
                        screenshotBitmap,
                        0, 0,
                        renderer.mWidth,
                        renderer.mHeight,
                        flipMatrix,
                        false
                );
            } catch (Exception | OutOfMemoryError e) {
                // Allocation failures are caught here and only printed.
                System.out.print(e.getMessage());
            }
            pixelBuffer.clear();

        } catch (Exception e) {
            System.out.print(e.getMessage());
        }
    }


    /**
     * The capture is deferred to the end of the next drawn frame, where the GL context is current
     * and the frame is complete.
     */
    public void screenshotToBitmap(final ScreenshotTarget target) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                captureFrame(PlayRenderer.this);
            }
        });
    }

    public void setDrawRendererListener(DrawRendererListener l) {
        rendererListener = l;
    }

    public void setMaterialLayer(MaterialLayer materialLayer) {
        this.materialLayer = materialLayer;
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        // The visitor is resized before mWidth and mHeight are stored.
        onSurfaceChanged(width, height);
        mWidth = width;
        mHeight = height;
    }

    /**
     * Requires onSurfaceCreated to have run so glDrawActor exists. Work happens only when the size
     * differs; for example, 1080×1920 gives a crop ratio of 0.5625. The surface is cleared, depth
     * testing is disabled, and cached holders and free buffers are dropped.
     */
    public void onSurfaceChanged(int width, int height) {
        MaterialDrawVisitor materialDrawActor = glDrawActor;
        int oldW = materialDrawActor.canvasWidth;
        int oldH = materialDrawActor.canvasHeight;
        materialDrawActor.canvasWidth = width;
        materialDrawActor.canvasHeight = height;
        if (width != oldW || height != oldH) {
            materialDrawActor.cropRatio = width / (float) height;
            GLES20.glViewport(0, 0, width, height);
            GLES20.glClearColor(0, 0, 0, 0);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
            GLES20.glDisable(GLES20.GL_DEPTH_TEST);
            ArrayList<ResourceHolder> holders = materialDrawActor.cacheEntries;
            for (ResourceHolder resourceHolder : holders) {
                resourceHolder.release();
            }
            holders.clear();
            materialDrawActor.freeBuffers.clear();
        }
    }

    /**
     * Only forwards the event to the renderer listener, if one is set.
     */
    public void onSurfaceDestroyed() {
        if (rendererListener != null) {
            rendererListener.onSurfaceDestroyed();
        }
    }
}
