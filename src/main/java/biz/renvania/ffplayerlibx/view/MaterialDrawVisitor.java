/*
 * Renders a tree of materials into OpenGL targets by visiting each node. Most handlers draw into
 * ResourceHolder entries that getEntry finds or creates by string key, and that refreshEntry or
 * prepareEntry rebuild when their texture or size changes. A node's result is passed to its
 * container through the freeBuffers queue: handlers push frame buffers with recycleBuffer, and
 * container handlers take them with drainFreeBuffers, usually treating the last one as their
 * child's output and queueing or compositing the rest. Canvas-drawn textures instead go through
 * the single pending slot cacheEntry, which bindTextureEntry fills and flushBlend draws, so many
 * handlers flush before drawing anything else. Background layers travel in renderedLayers, video
 * transitions use the transFrom and transTo holders, and each handler with a body returns at once
 * after disposed or released is set.
 */
package biz.renvania.ffplayerlibx.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.RectF;
import android.opengl.Matrix;

import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.RenderSizerHolder;
import biz.renvania.ffplayerlibx.animate.AnimateMaterial;
import biz.renvania.ffplayerlibx.animate.AnimatedStrategy;
import biz.renvania.ffplayerlibx.animate.CropStrategy;
import biz.renvania.ffplayerlibx.animate.TransAnimated;
import biz.renvania.ffplayerlibx.animate.TransStrategy;
import biz.renvania.ffplayerlibx.collage.LaceMaterial;
import biz.renvania.ffplayerlibx.collage.LayoutMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceBgDraw;
import biz.renvania.ffplayerlibx.collage.SpaceMaterial;
import biz.renvania.ffplayerlibx.collage.SpaceStyle;
import biz.renvania.ffplayerlibx.graphics.primitive.programs.GLBlendMode;
import biz.renvania.ffplayerlibx.graphics.utils.MatrixTransform;
import biz.renvania.ffplayerlibx.graphics.utils.RectVertexShape;
import biz.renvania.ffplayerlibx.graphics.utils.TextureCrop;
import biz.renvania.ffplayerlibx.graphics.utils.Vertex3d;
import biz.renvania.ffplayerlibx.graphics.utils.VertexShape;
import biz.renvania.ffplayerlibx.materials.AbstractMaterial;
import biz.renvania.ffplayerlibx.materials.BaseCoverMaterial;
import biz.renvania.ffplayerlibx.materials.ColorMaterial;
import biz.renvania.ffplayerlibx.materials.CoverMaterial;
import biz.renvania.ffplayerlibx.materials.FilterMaterial;
import biz.renvania.ffplayerlibx.materials.FrameMaterial;
import biz.renvania.ffplayerlibx.materials.ReplicaMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.VideoLayerMaterial;
import biz.renvania.ffplayerlibx.materials.VideoTransMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitorAdapter;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.medias.base.GlMediaSource;
import biz.renvania.ffplayerlibx.medias.base.MediaObject;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.medias.base.MediaSource;
import app.altevo.BitmapDrawer;
import canvas.GLCanvas;
import canvas.GLTarget;
import canvas.Programs;
import canvas.PrimitiveTarget;
import drawing.RenderOptions;
import drawing.RenderTarget;
import render.FilterRenderContext;
import render.FilterRenderer;
import app.material.mask.MaskDecorPart;
import app.material.mask.ShapeDecor;
import app.material.BgWrapperPart;
import app.material.BlendPart;
import app.material.RotateHolder;
import app.material.TextPart;
import preview.UriPreviewSource;
import render.BaseCanvasTexture;
import render.BaseTexture;
import video.texture.DeferredSurfaceWrapper;
import shape.decor.BaseShape;
import shape.decor.MediaRect;
import track.MediaClip;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import mobi.alriro.lib.filter.gpu.GPUFilterType;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilter;
import mobi.alriro.lib.filter.gpu.father.GPUImageFilterGroup;
import mobi.alriro.lib.filter.gpu.normal.GPUImageBoxBlurFilter;
import mobi.alriro.lib.filter.gpu.normal.GPUImagePixelationFilter;
import mobi.alriro.lib.filter.gpu.transitions.GPUImageTransitionFilter;

/**
 * 素材渲染器，遍历树结构
 */
public final class MaterialDrawVisitor extends MaterialVisitorAdapter {
    /**
     * Checked first by every handler with a body and inside the waitForFrame loop; once true,
     * visits draw nothing and a wait in progress ends.
     */
    public boolean disposed;
    /**
     * Read alongside disposed at each handler entry and in waitForFrame; onTextureMaterial also
     * skips its frame wait while it is set.
     */
    public boolean released;
    /**
     * Rectangle of the base render size. It is the default shape for canvas texture entries in
     * bindTextureEntry, the target aspect ratio in drawMaterialTexture and the shape restored on
     * cropped animation buffers.
     */
    public final RectVertexShape canvasShape;
    /**
     * Base-sized frame buffer initialised in the constructor. rootBuffer draws into it, and
     * onMaskDecor masks it in place when no child buffer was queued.
     */
    public final GLTarget canvasBuffer;
    /**
     * Final composite target built on canvasBuffer. flushBlend commits pending canvas textures
     * here by default, and the layout, PIP, blend, text wrapper, video layer, cover and transition
     * handlers draw into it.
     */
    public final TransitionRenderer rootBuffer;
    /**
     * FIFO hand-off of rendered results from child handlers to container handlers. recycleBuffer
     * appends at the tail and drainFreeBuffers empties it in insertion order, so the last drained
     * element is the most recently queued result.
     */
    public final LinkedList freeBuffers = new LinkedList<>();
    /**
     * Background frame buffers produced by onBgWrapper. onLayoutMaterial draws the last one under
     * its children and then resets and clears the list, while onVideoLayerMaterial pairs them with
     * video buffers.
     */
    public final ArrayList renderedLayers = new ArrayList<>();
    /**
     * Shared filter context. onVideoTransMaterial and onMaskDecor overwrite its filter before each
     * use, and filter materials receive it in drawFilter.
     */
    public final FilterRenderContext filterManager = new FilterRenderContext();
    /**
     * Every holder getEntry has created, searched linearly by name. findBufferOwner and
     * onReplicaMaterial also scan it to map a render target back to the holder that owns it.
     */
    public final ArrayList cacheEntries = new ArrayList<>();
    /**
     * getEntry appends here on every call, including repeated lookups of the same holder, so the
     * list can hold duplicates.
     */
    public final ArrayList usedEntries = new ArrayList<>();
    public final Programs loadListener = new Programs();
    /**
     * Set by onCoverMaterial and onTextureMaterial when playback is paused and the texture has a
     * frame number but no frame time yet. The handler then returns without drawing that material.
     */
    public boolean waitingForFrame;
    // 记录要render的entry，以此来进行开启和关闭混合
    public ResourceHolder cacheEntry;
    /**
     * When true, waitForFrame stops on its next check even if the decoded frame is still behind
     * the visit time.
     */
    public boolean forceRender;
    /**
     * Fixed holders for the two sides of a video transition. onVideoLayerMaterial renders the
     * first video buffer into transFrom and later ones into transTo, and marks them active when
     * only one buffer arrives and they already own frame buffers.
     */
    public final ResettableHolder transFrom;
    public final ResettableHolder transTo;

    /**
     * Replaced in the constructor by the base render size. Several handlers size new frame buffers
     * from it, and prepareEntry rebuilds any holder whose buffer no longer matches it.
     */
    public Point screenSize = new Point();
    /**
     * Used as the size of the rectangle shape given to the crop path of onAnimationMaterial.
     */
    public int canvasWidth;
    public int canvasHeight;
    /**
     * Aspect factor applied to crop textures in onAnimationMaterial. Values up to 1 stretch the
     * texture along x; larger values stretch it along y.
     */
    public float cropRatio;


    /**
     * 访问时间，用于判断素材是否处于当前时间
     */
    public PlayTime visitTime = new PlayTime();

    /**
     * The two transition holders are created first. All sizes come from the base size returned by
     * RenderSizerHolder, and the canvas buffer is initialised before rootBuffer is built around
     * it.
     */
    public MaterialDrawVisitor() {
        transFrom = new ResettableHolder("trans_from");
        transTo = new ResettableHolder("trans_to");
        screenSize = RenderSizerHolder.getInstance().getBaseSize();
        int w = screenSize.x;
        int h = screenSize.y;
        canvasShape = new RectVertexShape(w, h);
        canvasBuffer = new GLTarget(canvasShape, w, h);
        canvasBuffer.init();
        rootBuffer = new TransitionRenderer(this, canvasBuffer);
    }

    /**
     * Returns the canvas-backed texture only when the material's media part has a MediaClip as its
     * content and that clip's source texture is a BaseCanvasTexture; any other chain gives null.
     * Handlers use a non-null result to draw through the canvas path (drawMaterialTexture or a
     * mask entry) instead of plain GL texture rendering.
     */
    public static BaseCanvasTexture findSourceTexture(Material material) {
        MediaObject content = material.getMediaPart();
        if (content == null) return null;
        MediaObject child = content.getContent();
        if (!(child instanceof MediaClip)) return null;
        render.RenderTarget texture = ((MediaClip) child).getSource().getTexture();
        return texture instanceof BaseCanvasTexture ? (BaseCanvasTexture) texture : null;
    }

    /**
     * Rebuilds the holder when it has no source layer, when that layer wraps a different texture,
     * or when it has no frame buffer; otherwise it changes nothing and returns false. The source
     * layer gets a plain rectangle of sizeShape's width and height. The frame buffer keeps
     * sizeShape itself and takes the texture's pixel size, so a 512 by 256 texture always gives a
     * 512 by 256 buffer. A true result tells callers the new buffer is empty and must be
     * repainted.
     */
    public static boolean refreshEntry(ResourceHolder entry, render.RenderTarget texture, VertexShape sizeShape) {
        RenderTarget source = entry.sourceLayer;
        if (source == null || source.getTexture() != texture || entry.frameBuffer == null) {
            entry.release();
            int w = texture.getWidth();
            int h = texture.getHeight();
            RectVertexShape vertexShape = new RectVertexShape(sizeShape.width, sizeShape.height);
            entry.sourceLayer = new PrimitiveTarget(vertexShape, texture);
            entry.sourceLayer.init();
            entry.frameBuffer = new GLTarget(sizeShape, w, h);
            entry.frameBuffer.init();
            // The renderer is bound to the new frame buffer, so drawing through it fills that
            // buffer.
            entry.renderer = new GLCanvas(entry.frameBuffer);
            return true;
        }
        return false;
    }

    /**
     * 只创建并初始化源纹理层 PrimitiveTarget，不创建帧缓冲。
     */
    public static boolean refreshEntryUnscaled(ResourceHolder entry, render.RenderTarget texture, VertexShape sizeShape) {
        RenderTarget source = entry.sourceLayer;
        if (source == null || source.getTexture() != texture) {
            entry.release();
            int w = texture.getWidth();
            int h = texture.getHeight();
            // Unlike refreshEntry, the layer keeps sizeShape itself rather than a fresh rectangle
            // of the same size.
            entry.sourceLayer = new PrimitiveTarget(sizeShape, texture);
            entry.sourceLayer.init();
            return true;
        }
        return false;
    }

    /**
     * 根据素材内部尺寸、形状顶点和 Canvas 画布尺寸，调整 Canvas 的缩放和平移。
     */
    public static void fitCanvasToMaterial(Material material, Canvas canvas) {
        // A missing material or canvas leaves the canvas untouched.
        if (material == null || canvas == null) return;
        float cw = canvas.getWidth();
        float ch = canvas.getHeight();
        float sw = material.getInteriorWidth();
        float sh = material.getInteriorHeight();
        VertexShape mshape = material.getShape();
        // The shape needs at least three original vertices. Its width is the x distance from
        // vertex 0 to vertex 1, and its height is the y distance from vertex 2 up to vertex 0.
        float x0 = ((Vertex3d) mshape.originalVertices.get(0)).getX();
        ArrayList vertices = mshape.originalVertices;
        float ssw = ((Vertex3d) vertices.get(1)).getX() - x0;
        float ssh = ((Vertex3d) vertices.get(0)).getY() - ((Vertex3d) vertices.get(2)).getY();
        PointF psize = VertexShape.fitSize(ssw, ssh);
        float pw = psize.x;
        float ph = psize.y;
        // The outer two scales give a net scale of cw/sw by ch/sh, because the fitted size cancels
        // out; a 1000 pixel wide canvas with an interior width of 500 gets 2. The translation
        // between them is zero when vertex 0 sits at the top-left corner (-pw/2, ph/2) of a
        // centred fitted rectangle. Otherwise it shifts drawing by vertex 0's offset from that
        // corner, with y inverted.
        canvas.scale(pw / sw, ph / sh);
        Vertex3d vertex3d = (Vertex3d) vertices.get(0);
        if (vertex3d != null) {
            canvas.translate(vertex3d.getX() + pw / 2, ph / 2 - vertex3d.getY());
        }
        canvas.scale(cw / pw, ch / ph);
    }

    /**
     * Maps the fitted size of the shape onto the canvas pixels; a 1080 by 1080 canvas with a 540
     * by 540 fitted size gets a uniform scale of 2. A null shape leaves the canvas unchanged, but
     * the canvas itself must not be null.
     */
    public static void fitCanvasToShape(VertexShape shape, Canvas canvas) {
        if (shape == null) {
            return;
        }

        float width = canvas.getWidth();
        float height = canvas.getHeight();

        PointF pointF = VertexShape.fitSize(shape.width, shape.height);
        canvas.scale(width / pointF.x, height / pointF.y);
    }

    /**
     * 将空间素材的首个子元素的画布纹理绘制到给定画布；
     * 没有可用的子纹理时改为绘制 spaceClone。
     */
    public final void drawSpaceChild(FilterRenderer glCanvas, SpaceMaterial spaceMaterial, RenderTarget spaceClone) {
        // Only the first child is drawn. drawMaterialTexture binds and prepares its canvas
        // texture, and the texture is committed into glCanvas only if the pending slot then holds
        // that child's entry.
        if (spaceMaterial == null) return;
        boolean child = false;
        Material material = spaceMaterial.getChild(0);
        if (material != null) {
            BaseCanvasTexture texture = findSourceTexture(material);
            if (texture != null) {
                drawMaterialTexture(material, texture, 1.0f, false);
            }
            // cacheEntry is used only when drawMaterialTexture just bound it for the child.
            if (texture != null && cacheEntry != null && material.getId().equals(cacheEntry.name)) {
                glCanvas.clear(0.0f, 0.0f, 0.0f, 0.0f);
                RenderTarget frameBuffer = cacheEntry.frameBuffer;
                if (frameBuffer != null) {
                    // The frame buffer is flipped vertically before drawing, like the other
                    // canvas-backed buffers (lace, space clip, backgrounds) in this visitor.
                    float[] matrix = new float[16];
                    Matrix.setIdentityM(matrix, 0);
                    Matrix.scaleM(matrix, 0, 1f, -1f, 1f);
                    frameBuffer.setMatrix(matrix);
                }
                // Passing glCanvas makes flushBlend draw into the space buffer instead of the root
                // and empties the pending slot.
                flushBlend(glCanvas, GLBlendMode.NORMAL, 1.0f);
                child = true;
            }
        }
        // Without a drawable canvas child, the queued child result spaceClone fills the cleared
        // space buffer instead.
        if (!child && spaceClone != null) {
            glCanvas.clear(0.0f, 0.0f, 0.0f, 0.0f);
            glCanvas.drawTarget(spaceClone);
        }
    }

    /**
     * Draws the pending canvas entry. The source layer is rendered again into the holder's own
     * frame buffer, which is then drawn into parentFrame with the given blend mode. Alpha is
     * applied only for non-normal modes; with NORMAL the options keep their default alpha. Callers
     * can flush at any time, since nothing happens when no entry with a renderer is pending.
     * Clearing the slot afterwards keeps an entry from being drawn twice.
     */
    public final void flushBlend(FilterRenderer parentFrame, GLBlendMode blendMode, float alpha) {
        if (cacheEntry == null || cacheEntry.renderer == null) {
            return;
        }
        cacheEntry.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
        cacheEntry.renderer.drawTarget(cacheEntry.sourceLayer);
        RenderTarget renderTarget = cacheEntry.frameBuffer;
        RenderOptions opts = new RenderOptions();
        opts.blendMode = blendMode;
        if (blendMode != GLBlendMode.NORMAL) {
            opts.alpha = alpha;
        }
        parentFrame.drawTargetWith(renderTarget, opts);
        cacheEntry = null;
    }

    /**
     * Binds the material's canvas texture as the pending entry and transforms the canvas so
     * drawing lands at the material's animated position, rotation and scale inside the render
     * area. The canvas state is saved and restored within this call. The texture is unlocked at
     * the end only if this call took the lock. Callers flush the pending entry to put it on
     * screen.
     */
    public final void drawMaterialTexture(Material handleMaterial, BaseCanvasTexture textureTarget, float alpha, boolean disableParentAnim) {
        // Read before bindTextureEntry locks the texture, so it records whether another user
        // already held the lock.
        boolean lockedElsewhere = textureTarget.isLocked();
        bindTextureEntry(handleMaterial, textureTarget);
        Canvas canvas = textureTarget.getCanvas();

        int saveCount = 0;
        if (canvas != null) {
            saveCount = canvas.save();
            Material parent = handleMaterial.getParent();
            if (parent == null) {
                return;
            }
            float sw = canvas.getWidth();
            float sh = canvas.getHeight();
            // sw and sh are canvas pixels, pw and ph are the fitted size of the same dimensions,
            // and tw and th are the base render size taken from canvasShape.
            PointF pSize = VertexShape.fitSize(canvas.getWidth(), canvas.getHeight());
            float pw = pSize.x;
            float ph = pSize.y;
            float tw = canvasShape.width;
            float th = canvasShape.height;
            float targetAspect = tw / th;
            float parentWidth;
            float parentHeight;
            // Fits a rectangle of the render aspect inside the canvas. A 1000 by 1000 canvas with
            // a 1920 by 1080 render size has an aspect of about 1.78, so the width stays 1000 and
            // the height becomes about 562.5. The offsets below are then 0 and about -218.75.
            if (sw / sh > targetAspect) {
                parentWidth = targetAspect * sh;
                parentHeight = sh;
            } else {
                parentHeight = sw / targetAspect;
                parentWidth = sw;
            }
            float parentMinX = (parentWidth - sw) / 2.0f;
            float parentMinY = (parentHeight - sh) / 2.0f;
            float scaleX = pw / tw;
            float scaleY = ph / th;
            // Converts material translations from fitted units to canvas pixels: the larger canvas
            // side divided by the larger fitted side.
            float parentScale = Math.max(sw, sh) / Math.max(pw, ph);
            canvas.scale(scaleX, scaleY);
            canvas.translate(parentMinX, parentMinY);
            MatrixTransform transform = handleMaterial.getTransform();
            TransAnimated anim = transform.getAnimated();
            float[] translate = anim.getAnimatedTranslate(transform.getTranslate());
            float[] scale = anim.getAnimatedScale(transform.getScale());
            float rotate = anim.getAnimatedRotate(transform.getRotate());
            // The y component is negated because canvas y grows downward, so a positive material y
            // moves the drawing up.
            canvas.translate(translate[0] * parentScale, -translate[1] * parentScale);
            float pivotX = sw / 2.0f;
            float pivotY = sh / 2.0f;
            // Rotation and scale pivot on the canvas centre, and disableParentAnim reverses the
            // sign of the rotation.
            canvas.rotate(disableParentAnim ? -rotate : rotate, pivotX, pivotY);
            canvas.scale(scale[0], scale[1], pivotX, pivotY);
        }

        if (handleMaterial.getMediaPart() != null) {
            MediaSource mediaSource = handleMaterial.getMediaPart().getSource();
            if (mediaSource instanceof GlMediaSource) {
                BitmapDrawer drawer = ((GlMediaSource) mediaSource).getFrameBuffer();
                if (drawer != null) {
                    // The drawer's paint takes alpha from 0 to 255, so an alpha of 0.5 becomes 127
                    // after truncation.
                    drawer.paint.setAlpha((int) (255.0f * alpha));
                }
            }
        }
        // The texture was locked in bindTextureEntry unless another user already held it.
        // Unlocking after the canvas setup lets it be uploaded when the pending entry is flushed.
        if (!lockedElsewhere) {
            textureTarget.unlock();
        }
        if (canvas != null) {
            canvas.restoreToCount(saveCount);
        }
    }

    /**
     * Returns the renderer of the first holder whose frame buffer or source layer is the given
     * target, or null when no holder in cacheEntries owns it. A match on the source layer still
     * returns the renderer that draws into that holder's frame buffer. Filter, lace and mask
     * handlers use this to draw straight into the buffer a child produced.
     */
    public final FilterRenderer findBufferOwner(RenderTarget buffer) {
        for (ResourceHolder entry : (ArrayList<ResourceHolder>) cacheEntries) {
            if (entry.frameBuffer == buffer) {
                return entry.renderer;
            }
            if (entry.sourceLayer == buffer) {
                return entry.renderer;
            }
        }
        return null;
    }

    /**
     * Ensures a frame buffer of exactly screenSize pixels with a renderer. A missing buffer or any
     * size mismatch rebuilds it; a matching buffer is kept with its old contents, so callers clear
     * or overdraw it themselves.
     */
    public final void prepareEntry(ResourceHolder holder) {
        RenderTarget b = holder.frameBuffer;
        Point sz = screenSize;
        if (b == null || b.width != sz.x || b.height != sz.y) {
            holder.release();
            RectVertexShape shape = new RectVertexShape(sz.x, sz.y);
            holder.frameBuffer = new GLTarget(shape, sz.x, sz.y);
            holder.frameBuffer.init();
            holder.renderer = new GLCanvas(holder.frameBuffer);
        }
    }

    /**
     * Returns the same PlayTime instance setVisitTime stored; the active-time checks and frame
     * waits all read it.
     */
    @Override
    public final PlayTime getVisitTime() {
        return visitTime;
    }

    /**
     * True when some AnimateMaterial child that is active at the visit timestamp has a
     * FilterMaterial child also active then. Such a holder is drawn by onAnimationMaterial, and
     * onPIPWrapper then leaves the queued buffer's matrix and alpha alone.
     */
    public final boolean hasActiveMaskChild(RotateHolder rotateHolder) {
        for (int i = 0; i < rotateHolder.getMaterialSize(); i++) {
            Material child = rotateHolder.getMaterial(i);
            if (child instanceof AnimateMaterial && child.contains(visitTime.getTimestamp())) {
                for (int m = 0; m < child.getMaterialSize(); m++) {
                    Material mc = child.getMaterial(m);
                    if (mc instanceof FilterMaterial && mc.contains(visitTime.getTimestamp())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Finds the holder for an id by linear scan, keeping the last match if names repeat, or
     * creates and registers a new empty one. The id must not be null. Holders persist across
     * visits, so a key maps to the same buffers frame after frame. Callers add suffixes such as
     * "_c2d" or "_frame" to a material id to keep several holders per material apart.
     */
    public final ResourceHolder getEntry(String id) {
        ResourceHolder found = null;

        for (ResourceHolder entry : (ArrayList<ResourceHolder>) cacheEntries) {
            if (entry != null && id.equals(entry.name)) {
                found = entry;
            }
        }

        if (found == null) {
            ResourceHolder entry = new ResourceHolder(id);
            cacheEntries.add(entry);
            found = entry;
        }

        usedEntries.add(found);
        return found;
    }

    /**
     * Moves every queued buffer, oldest first, into a new list and leaves the queue empty. Callers
     * that want to pass some buffers on must queue them again.
     */
    public final ArrayList drainFreeBuffers() {
        ArrayList result = new ArrayList();

        while (!freeBuffers.isEmpty()) {
            result.add(freeBuffers.removeFirst());
        }

        return result;
    }

    /**
     * Makes the material's canvas texture the single pending entry. Any earlier pending entry is
     * first drawn to the root, then the texture is created if needed and locked, and its holder is
     * refreshed to the parent's shape for text or to canvasShape otherwise. Nothing is bound when
     * the texture or parent is null, the texture is already locked, or no shape exists. Every
     * caller here unlocks afterwards; drawMaterialTexture does so only when it took the lock.
     */
    public final void bindTextureEntry(Material material, BaseCanvasTexture textureTarget) {
        Material parent = material.getParent();
        if (textureTarget == null || parent == null) return;

        Material mainMaterial = material.getMainMaterial();
        String tag;
        // The holder's tag is TEXT when the main material is a BaseCoverMaterial and TEXTURE
        // otherwise.
        if (mainMaterial instanceof BaseCoverMaterial) {
            tag = "TEXT";
        } else {
            tag = "TEXTURE";
        }

        // There is one pending slot, so any previous entry is flushed to the root first, which
        // keeps draw order.
        if (cacheEntry != null) {
            flushBlend(rootBuffer, GLBlendMode.NORMAL, 1.0f);
        }

        if (!textureTarget.isCreated()) {
            textureTarget.create();
        }

        // A texture that is already locked is skipped, and no new entry is made pending.
        if (textureTarget.isLocked()) return;
        textureTarget.lock();
        ResourceHolder holder = getEntry(material.getId());

        VertexShape shape;
        if (material.getMainMaterial() instanceof TextMaterial) {
            shape = parent.getShape();
        } else {
            shape = canvasShape;
        }
        if (shape == null) return;
        // The return value is ignored: an unchanged texture keeps its existing holder and buffers.
        refreshEntry(holder, textureTarget, shape);
        cacheEntry = holder;
        cacheEntry.tag = tag;
    }

    /**
     * Appends a rendered target to the hand-off queue for a later container handler. A handler
     * that queues a drained buffer again keeps it available to the handlers after it.
     */
    public final void recycleBuffer(RenderTarget buffer) {
        freeBuffers.addLast(buffer);
    }

    /**
     * Covers three cases. A rotate holder with canvas cover content and a canvas texture is
     * handled entirely in the first branch, and is drawn only when it has an active filter child.
     * A crop strategy copies the child's buffer into a holder and applies the crop. A trans
     * strategy with a non-zero motion-blur filter copies the child's buffer slightly shrunk. In
     * the last two cases the holder's buffer is queued after the other drained buffers.
     */
    @Override
    public final void onAnimationMaterial(AnimateMaterial animateMaterial) {
        if (disposed || released) return;
        Material parent = animateMaterial.getParent();
        if (parent == null) return;

        Material animate = parent.getNodeFace();
        if (animate instanceof RotateHolder) {
            RotateHolder rotate = (RotateHolder) animate;
            BaseCanvasTexture src = findSourceTexture(rotate);
            if (rotate.content instanceof BaseCoverMaterial && src != null) {
                // Earlier pending content is committed first. The holder's canvas is then drawn
                // with its animated alpha, and the rendered buffer is queued for onPIPWrapper to
                // composite.
                if (hasActiveMaskChild(rotate)) {
                    flushBlend(rootBuffer, GLBlendMode.NORMAL, 1.0f);
                    float nonPrintAnimated = rotate.animated.getAnimatedAlpha(rotate.alpha);
                    drawMaterialTexture(rotate, src, nonPrintAnimated, true);
                    if (cacheEntry != null && cacheEntry.renderer != null) {
                        cacheEntry.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
                        cacheEntry.renderer.drawTarget(cacheEntry.sourceLayer);
                        RenderTarget frameBuffer = cacheEntry.frameBuffer;
                        if (frameBuffer != null) {
                            recycleBuffer(frameBuffer);
                        }
                    }
                }
                // With canvas cover content and a texture, the method stops here whether or not
                // anything was drawn.
                return;
            }
        }

        AnimatedStrategy strategy = animateMaterial.getStrategy();
        if (strategy instanceof CropStrategy) {
            RectVertexShape shape = new RectVertexShape(canvasWidth, canvasHeight);
            CropStrategy cropStrategy = (CropStrategy) strategy;
            ArrayList free = drainFreeBuffers();
            if (free.size() > 0) {
                // The last drained buffer is the child's result. It is copied into the holder, and
                // the other buffers are queued again ahead of the holder's buffer.
                RenderTarget result = (RenderTarget) free.get(free.size() - 1);
                ResourceHolder holder = getEntry(animateMaterial.getId());
                if (holder.frameBuffer == null) {
                    holder.frameBuffer = new GLTarget(shape, screenSize.x, screenSize.y);
                    holder.frameBuffer.init();
                    holder.renderer = new GLCanvas(holder.frameBuffer);
                }

                holder.frameBuffer.setShape(shape);
                holder.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
                holder.renderer.drawTarget(result);
                for (int i = 0; i < free.size() - 1; i++) {
                    RenderTarget tempBuffer = (RenderTarget) free.get(i);
                    recycleBuffer(tempBuffer);
                }
                // The buffer is queued before its crop is set. It is the same object, so the crop
                // assigned below still applies when the buffer is drawn later.
                recycleBuffer(holder.frameBuffer);
                TextureCrop cropForContainer = cropStrategy.getTextureCrop();
                // update() runs before the ratio correction is multiplied into the crop matrix.
                cropForContainer.update();
                holder.frameBuffer.setShape(canvasShape);
                float scale = this.cropRatio;
                float[] texture = cropStrategy.getTextureCrop().getTextureCropMatrix();
                float[] newTexture = new float[16];
                Matrix.setIdentityM(newTexture, 0);
                // For cropRatio 0.5 the x scale is 2 and the offset -0.25 is applied before
                // scaling, so x becomes 2x - 0.5 and the range 0.25 to 0.75 maps onto 0 to 1.
                if (scale <= 1) {
                    float tmp = 1f / scale;
                    Matrix.scaleM(newTexture, 0, tmp, 1, 1);
                    Matrix.translateM(newTexture, 0, -(1 - scale) / 2f, 0, 0);
                } else {
                    // For cropRatio 2 the y scale is 2 and the offset is -(1 - 0.5) / 2 = -0.25. y
                    // becomes 2y - 0.5, the same central-half mapping on the other axis.
                    float tmp = 1f / scale;
                    Matrix.scaleM(newTexture, 0, 1.0f, scale, 1);
                    Matrix.translateM(newTexture, 0, 0, -(1 - tmp) / 2f, 0);
                }
                float[] product = new float[16];
                // The correction is the left factor, so it acts after the crop matrix. The product
                // is copied back into the array returned by getTextureCropMatrix before the crop
                // is given to the buffer.
                Matrix.multiplyMM(product, 0, newTexture, 0, texture, 0);
                System.arraycopy(product, 0, texture, 0, 16);
                holder.frameBuffer.setTextureCrop(cropStrategy.getTextureCrop());
            }
        } else if (strategy instanceof TransStrategy) {
            // Only the first motion-blur filter child counts. Without one, or when its animated
            // mix is exactly zero, the method returns before draining, so the queue is left as it
            // was.
            FilterMaterial blur = null;
            for (int i = 0; i < animateMaterial.getMaterialSize(); i++) {
                Material p = animateMaterial.getMaterial(i);
                if (p instanceof FilterMaterial && ((FilterMaterial) p).getFilterType() == GPUFilterType.MOTION_BLUR) {
                    blur = (FilterMaterial) p;
                    break;
                }
            }
            if (blur == null) return;

            float r = blur.getAnimated().getAnimatedMix(blur.getFilterMix());
            if (r == 0.0f) return;

            ArrayList free = drainFreeBuffers();
            if (free.size() > 0) {
                RenderTarget result = (RenderTarget) free.get(free.size() - 1);
                ResourceHolder holder = getEntry(animateMaterial.getId());
                float sw = result.width;
                float sh = result.height;

                // The holder is rebuilt whenever the child's result target differs from the one it
                // was built for, and it is sized to that target's width and height.
                if (holder.frameBuffer == null || holder.sourceLayer != result) {
                    holder.sourceLayer = result;
                    RectVertexShape shape = new RectVertexShape(sw, sh);
                    holder.frameBuffer = new GLTarget(shape, (int) sw, (int) sh);
                    holder.frameBuffer.init();
                    holder.renderer = new GLCanvas(holder.frameBuffer);
                }

                // The copy takes over the child's shape, crop and matrix, so the queued result
                // sits where the child would have been.
                holder.frameBuffer.setShape(result.vertexShape);
                holder.frameBuffer.setTextureCrop(result.textureCrop);
                holder.frameBuffer.setMatrix(result.matrix);

                holder.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);

                // The child target itself is given a plain rectangle and a uniform shrink, which
                // replace its previous shape and matrix.
                result.setShape(new RectVertexShape(sw, sh));
                float[] pipMatrix = new float[16];
                Matrix.setIdentityM(pipMatrix, 0);
                // The shrink is eight units of blur mix per buffer width: with a mix of 1 and a
                // width of 800 the factor is 1 - 8/800 = 0.99.
                float b = 1.0f - r * 8.0f / sw;
                Matrix.scaleM(pipMatrix, 0, b, b, 1f);
                result.setMatrix(pipMatrix);

                holder.renderer.drawTarget(result);
                for (int i = 0; i < free.size() - 1; i++) {
                    RenderTarget tempBuffer = (RenderTarget) free.get(i);
                    recycleBuffer(tempBuffer);
                }
                recycleBuffer(holder.frameBuffer);
            }
        }
    }

    /**
     * Produces a background layer for later layouts and video layers instead of queuing a result.
     * A ColorMaterial fills a screen-sized holder with its colour at full opacity. Any other
     * content draws the last queued child buffer with the wrapper's shape and transform over
     * opaque black. Either way the holder's buffer is appended to renderedLayers; when no buffer
     * is queued and the content is not a colour, no layer is added.
     */
    @Override
    public final void onBgWrapper(BgWrapperPart bgWrapperPart) {
        if (disposed || released) return;
        Material content = bgWrapperPart.content;
        // 缓存背景素材渲染出来的纹理
        if (content instanceof ColorMaterial) {
            ColorMaterial material = (ColorMaterial) content;
            ResourceHolder holder = getEntry(bgWrapperPart.getId());
            prepareEntry(holder);
            holder.frameBuffer.setShape(canvasShape);
            holder.renderer.clear(material.redRatio, material.greenRatio, material.blueRatio, 1.0f);
            renderedLayers.add(holder.frameBuffer);
            return;
        }
        ArrayList free = drainFreeBuffers();
        if (free.size() > 0) {
            RenderTarget result;
            if (free.size() > 1) {
                // Earlier buffers go back into the queue; only the last one becomes the
                // background.
                for (int i = 0; i < free.size() - 1; i++) {
                    RenderTarget tempBuffer = (RenderTarget) free.get(i);
                    recycleBuffer(tempBuffer);
                }
                result = (RenderTarget) free.get(free.size() - 1);
            } else {
                result = (RenderTarget) free.get(0);
            }
            ResourceHolder holder = getEntry(bgWrapperPart.getId());
            prepareEntry(holder);

            result.setShape(bgWrapperPart.getShape());
            result.setMatrix(bgWrapperPart.transform.getGLMatrix());

            holder.frameBuffer.setShape(canvasShape);
            holder.renderer.clear(0.0f, 0.0f, 0.0f, 1.0f);

            holder.renderer.drawTarget(result);
            renderedLayers.add(holder.frameBuffer);
            // The child target is reset once it has been drawn into the background.
            result.reset();
        }
    }

    /**
     * Commits the pending canvas entry, then draws the most recent child buffer into the root with
     * the part's blend mode at full alpha, and resets it. The other drained buffers are not queued
     * again.
     */
    @Override
    public final void onBlandWrapper(BlendPart blendPart) {
        if (disposed || released) return;
        // 将之前缓存的内容渲染到screen上
        flushBlend(rootBuffer, GLBlendMode.NORMAL, 1.0f);
        ArrayList free = drainFreeBuffers();

        if (free.size() > 0) {
            RenderTarget rt = (RenderTarget) free.get(free.size() - 1);
            rt.setMatrix(blendPart.getTransform().getGLMatrix());

            RenderOptions opts = new RenderOptions();
            opts.blendMode = blendPart.blendMode;
            opts.alpha = 1.0f;
            rootBuffer.drawTargetWith(rt, opts);

            rt.reset();
        }
    }

    /**
     * Binds the frame material's timeline surface as the pending entry, so it reaches the screen
     * at the next flushBlend; the surface is unlocked right after binding.
     */
    @Override
    public final void onCanvasFrameMaterial(FrameMaterial frameMaterial) {
        if (disposed || released) return;
        DeferredSurfaceWrapper rt = frameMaterial.timeline;
        if (rt == null) return;
        bindTextureEntry(frameMaterial, rt);
        rt.unlock();
    }

    /**
     * Runs only during export. The cover texture is optionally mirrored or flipped on a preview
     * source, and the handler waits for its frame. The texture is then rendered with its shape,
     * crop and transform into the cover's holder. Finally the root is cleared to opaque black and
     * given that buffer, replacing whatever the root held.
     */
    @Override
    public final void onCoverMaterial(CoverMaterial coverMaterial) {
        if (disposed || released) return;
        if (!visitTime.isExport()) return;
        VertexShape shape = coverMaterial.getShape();
        if (shape == null) return;

        MediaClip materialImp = coverMaterial.getTextureMediaPart();
        if (materialImp == null) return;
        GlMediaSource source = materialImp.getSource();
        render.RenderTarget texture = source.getTexture();
        if (texture == null) return;
        if (source instanceof UriPreviewSource) {
            UriPreviewSource source1 = (UriPreviewSource) source;
            source1.mirrorTexture = coverMaterial.isTextureMirror();
            source1.flipTexture = coverMaterial.isTextureFlip();
            source1.refresh();
        }

        if (!texture.isCreated()) {
            texture.create();
        }
        MediaObject content = materialImp.getContent();
        if (content != null && content.getDuration() > 0) {
            // 如果是导出流程则等待每一帧的绘制
            if (visitTime.isExport()) {
                waitForFrame(source);
            } else if (!visitTime.isPlaying() && texture.getFrameNumber() != -1 && texture.getFrameTime() == -1) {
                waitingForFrame = true;
                return;
            }
        }


        MatrixTransform mat = coverMaterial.getTransform();
        TextureCrop crop = coverMaterial.getTextureCrop();

        ResourceHolder holder = getEntry(coverMaterial.getId());
        // refreshEntry rebuilds the holder only when the texture object changed or the holder is
        // incomplete.
        refreshEntry(holder, texture, shape);

        holder.frameBuffer.setShape(shape);
        holder.frameBuffer.setTextureCrop(crop);
        holder.frameBuffer.setMatrix(mat.getGLMatrix());

        holder.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
        holder.renderer.drawTarget(holder.sourceLayer);

        rootBuffer.clear(0.0F, 0.0f, 0.0f, 1.0f);
        rootBuffer.drawTarget(holder.frameBuffer);
    }


    /**
     * Commits the pending entry, then applies the filter in place to the most recent child buffer
     * through its owning renderer, or to the root when nothing is queued. All drained buffers are
     * queued again unchanged, so the filtered buffer keeps its place. If the last buffer has no
     * owner in cacheEntries, nothing is filtered.
     */
    @Override
    public final void onFilterMaterial(FilterMaterial filterMaterial) {
        if (disposed || released) return;
        flushBlend(rootBuffer, GLBlendMode.NORMAL, 1.0f);

        ArrayList free = drainFreeBuffers();
        for (Object b : free) {
            recycleBuffer((RenderTarget) b);
        }
        FilterRenderer buffer = rootBuffer;
        if (free.size() > 0) {
            buffer = findBufferOwner((RenderTarget) free.get(free.size() - 1));
        }

        if (buffer != null) {
            filterMaterial.drawFilter(buffer, filterManager);
        }
    }

    /**
     * Uses the lace's clip texture as a clip mask over the most recent child buffer, or over the
     * root when nothing is queued, and queues every drained buffer again. The clip texture is
     * repainted into its holder only when the holder was rebuilt, the texture is not created, or
     * it is dirty.
     */
    @Override
    public final void onLaceMaterial(LaceMaterial laceMaterial) {
        if (disposed || released) return;
        if (laceMaterial.getLaceBorderDrawPath() == null) return;

        ArrayList free = drainFreeBuffers();
        for (Object b : free) {
            recycleBuffer((RenderTarget) b);
        }

        FilterRenderer buffer = rootBuffer;
        if (free.size() > 0) {
            buffer = findBufferOwner((RenderTarget) free.get(free.size() - 1));
        }
        if (buffer == null) return;

        BaseCanvasTexture texture = laceMaterial.getClipTexture();
        if (!texture.isCreated()) {
            texture.create();
        }

        ResourceHolder holder = getEntry(laceMaterial.getId());
        RectVertexShape shape = new RectVertexShape(laceMaterial.getInteriorWidth(), laceMaterial.getInteriorHeight());
        boolean created = refreshEntry(holder, texture, shape);

        if (created || !texture.isCreated() || texture.isDirty()) {
            if (!texture.isLocked()) {
                texture.lock();
                Canvas canvas = texture.getCanvas();
                // The canvas is scaled from the lace's interior units to pixels; a canvas 1000
                // wide with an interior width of 500 gets an x scale of 2.
                float w = canvas.getWidth();
                float h = canvas.getHeight();
                float scaleX = w / laceMaterial.getInteriorWidth();
                float scaleY = h / laceMaterial.getInteriorHeight();
                canvas.scale(scaleX, scaleY);
                texture.unlock();
            }
            holder.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
            holder.renderer.drawTarget(holder.sourceLayer);
        }

        // The clip buffer is flipped vertically before being applied with clip enabled and no
        // inversion.
        float[] texMatrix = new float[16];
        Matrix.setIdentityM(texMatrix, 0);
        Matrix.scaleM(texMatrix, 0, 1f, -1f, 1f);
        holder.frameBuffer.setMatrix(texMatrix);
        holder.frameBuffer.setShape(shape);

        RenderOptions opts = new RenderOptions();
        opts.clip = true;
        opts.invert = false;
        opts.alpha = 1.0f;
        buffer.drawTargetWith(holder.frameBuffer, opts);
    }

    /**
     * Composites the queued child buffers in queue order. Without filter children they go straight
     * into the root over the most recent background layer. With a filter child they go into the
     * layout's own holder, which is then queued with the layout's shape and transform. Each buffer
     * is drawn once and then reset.
     */
    @Override
    public final void onLayoutMaterial(LayoutMaterial layoutMaterial) {
        if (disposed || released) return;
        VertexShape bgDrawShape = layoutMaterial.getShape();
        if (bgDrawShape == null) return;

        // 子素材中没有滤镜时直接绘制到根缓冲
        boolean withoutFilter = true;
        if (layoutMaterial.getMaterialSize() > 0) {
            for (int i = 0; i < layoutMaterial.getMaterialSize(); i++) {
                Material material = layoutMaterial.getMaterial(i);
                if (material == null) continue;
                if (material.getMainMaterial() instanceof FilterMaterial) {
                    withoutFilter = false;
                    break;
                }
            }
        }

        ResourceHolder holder = null;
        FilterRenderer buffer;
        MatrixTransform matrix = layoutMaterial.getTransform();

        // Direct path: the root is cleared to opaque black and the last background, flipped
        // vertically, is drawn underneath. All backgrounds are then reset and the list is emptied,
        // so each background serves a single layout.
        if (withoutFilter) {
            buffer = rootBuffer;
            rootBuffer.clear(0.0F, 0.0F, 0.0F, 1.0f);
            if (renderedLayers.size() > 0) {
                RenderTarget bg = (RenderTarget) renderedLayers.get(renderedLayers.size() - 1);
                float[] texMatrix = new float[16];
                Matrix.setIdentityM(texMatrix, 0);
                Matrix.scaleM(texMatrix, 0, 1f, -1f, 1f);
                bg.setMatrix(texMatrix);
                rootBuffer.drawTarget(bg);
                for (RenderTarget b : (ArrayList<RenderTarget>) renderedLayers) {
                    b.reset();
                }
                renderedLayers.clear();
            }
        } else {
            // The suffix keeps this key apart from the holder keyed by the bare layout id, and the
            // buffer starts fully transparent for each visit.
            holder = getEntry(layoutMaterial.getId() + "layout_material");
            if (holder.frameBuffer == null) {
                holder.frameBuffer = new GLTarget(bgDrawShape, screenSize.x, screenSize.y);
                holder.frameBuffer.init();
                holder.renderer = new GLCanvas(holder.frameBuffer);
            }
            buffer = holder.renderer;
            buffer.clear(0.0F, 0.0F, 0.0F, 0.0f);
        }


        ArrayList free = drainFreeBuffers();
        for (RenderTarget b : (ArrayList<RenderTarget>) free) {
            // Each buffer is paired with a child by its position in the drained list, so the n-th
            // queued buffer goes with the n-th child; if a buffer was queued twice, indexOf gives
            // its first position.
            Material child = layoutMaterial.getChild(free.indexOf(b));
            // Only when isPosted is true does the layout's matrix replace each buffer's own
            // matrix.
            if (matrix.isPosted()) {
                b.setMatrix(layoutMaterial.getTransform().getGLMatrix());
            }

            RenderOptions opts = null;
            // A GLTarget scale other than 1 is used as the draw alpha; onSpaceMaterial stores the
            // space's animated alpha there.
            if (b instanceof GLTarget && ((GLTarget) b).scale != 1.0f) {
                GLTarget rt = (GLTarget) b;
                opts = new RenderOptions();
                opts.alpha = rt.scale;
            }
            // 背景模糊度为零时先绘制空间素材的背景
            if (layoutMaterial.getSpaceBlurRadius() == 0 && child != null && child.getMainMaterial() instanceof SpaceMaterial) {
                SpaceMaterial spaceMaterial = (SpaceMaterial) child.getMainMaterial();
                SpaceBgDraw bgDraw = spaceMaterial.getBgDraw();
                if (bgDraw != null) {
                    VertexShape shape = bgDraw.getShape();
                    BaseCanvasTexture texture = bgDraw.getDrawTexture();
                    if (!texture.isCreated()) {
                        texture.create();
                    }

                    ResourceHolder entry = getEntry(bgDraw.getId());
                    // The background texture is drawn only through its source layer, with the
                    // child buffer's matrix so it follows the child. The background flag is set
                    // for that one draw only.
                    boolean changed = refreshEntryUnscaled(entry, texture, shape);
                    if (changed || !texture.isCreated() || texture.isDirty()) {
                        if (!texture.isLocked()) {
                            texture.lock();
                            Canvas canvas = texture.getCanvas();
                            fitCanvasToShape(spaceMaterial.getShape(), canvas);
                            texture.unlock();
                        }
                    }

                    entry.sourceLayer.setShape(shape);
                    entry.sourceLayer.background = true;
                    entry.sourceLayer.setMatrix(b.matrix);

                    if (opts == null) {
                        buffer.drawTarget(entry.sourceLayer);
                    } else {
                        buffer.drawTargetWith(entry.sourceLayer, opts);
                    }
                    entry.sourceLayer.background = false;
                }
            }


            if (opts == null) {
                buffer.drawTarget(b);
            } else {
                buffer.drawTargetWith(b, opts);
            }

            // Each child buffer is reset after it has been drawn.
            b.reset();
        }


        // A holder exists only on the filter path; its buffer is queued so the filter child's
        // handler can work on it.
        if (holder != null) {
            holder.frameBuffer.setShape(bgDrawShape);
            holder.frameBuffer.setMatrix(layoutMaterial.getTransform().getGLMatrix());
            recycleBuffer(holder.frameBuffer);
        }
    }

    /**
     * Applies a mask to the most recent child result. For decors that are not shape decors, the
     * text or canvas content is first rendered and queued as that result. The mask texture is then
     * drawn as a clip onto the result's owner, or onto a filtered copy for brushes other than
     * MASK, and the copy is drawn back over the original. With nothing queued, pending content is
     * flushed and the canvas buffer is masked through the root.
     */
    @Override
    public final void onMaskDecor(MaskDecorPart maskDecor) {
        if (disposed || released) return;
        boolean isShapeDecor = maskDecor.wrapped instanceof ShapeDecor;
        boolean isTextMaterial = maskDecor.getMainMaterial() instanceof TextMaterial;
        FilterRenderer buffer = rootBuffer;

        if (!isShapeDecor) {
            ResourceHolder holder = null;
            if (isTextMaterial) {
                TextMaterial content = (TextMaterial) maskDecor.getMainMaterial();
                flushBlend(buffer, GLBlendMode.NORMAL, 1.0f);
                DeferredSurfaceWrapper texture = content.textLayout;
                bindTextureEntry(content, texture);
                texture.unlock();
                // The text entry is taken out of the pending slot so a later flush does not draw
                // it again; it is rendered here and queued below.
                holder = cacheEntry;
                if (holder == null || holder.renderer == null) {
                    return;
                }
                cacheEntry = null;
                holder.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
                if (maskDecor.getParent() != null) {
                    VertexShape shape = maskDecor.getParent().getShape();
                    holder.frameBuffer.setShape(shape);
                }
                holder.renderer.drawTarget(holder.sourceLayer);
            } else {
                flushBlend(buffer, GLBlendMode.NORMAL, 1.0f);
                cacheEntry = null;
                BaseCanvasTexture src = findSourceTexture(maskDecor);
                if (src != null) {
                    if (!src.isCreated()) {
                        src.create();
                    }
                    if (!src.isLocked()) {
                        src.lock();
                        // The key uses the decor's hash code, so the holder belongs to this object
                        // instance rather than to its id.
                        holder = getEntry(maskDecor.hashCode() + "_c2d");
                        refreshEntry(holder, src, maskDecor.getShape());
                        src.unlock();
                        holder.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
                        holder.renderer.drawTarget(holder.sourceLayer);
                    }
                }
            }
            if (holder != null) {
                recycleBuffer(holder.frameBuffer);
            }
        }
        // The drained list includes the buffer just queued above, which therefore becomes the
        // result to mask; every buffer is queued again.
        ArrayList free = drainFreeBuffers();
        for (RenderTarget rt : (ArrayList<RenderTarget>) free) {
            recycleBuffer(rt);
        }
        RenderTarget result = null;
        FilterRenderer owner = null;
        if (free.size() > 0) {
            result = (RenderTarget) free.get(free.size() - 1);
            owner = findBufferOwner(result);
        }
        if (result == null) {
            flushBlend(buffer, GLBlendMode.NORMAL, 1.0f);
            result = canvasBuffer;
        } else {
            buffer = owner;
        }
        if (buffer == null) {
            return;
        }

        FilterRenderer target = buffer;
        RenderTarget effectSource = null;

        MaskBrush maskBrush = maskDecor.maskBrush;
        float[] matrix = null;
        // For other brushes the result is copied into a clone holder with an identity matrix, and
        // the brush filter runs on the copy. The clip is applied to the copy, and the result's
        // saved matrix is put back at the end.
        if (maskBrush.brushType != MaskBrush.BrushType.MASK) {
            // 非蒙版笔刷：复制当前结果，在副本上应用笔刷滤镜
            matrix = result.matrix;
            ResourceHolder resultHolder = getEntry(maskDecor + "clone");
            if (!(resultHolder.sourceLayer != null && resultHolder.sourceLayer == result)) {
                resultHolder.sourceLayer = result;
                resultHolder.frameBuffer = new GLTarget(new RectVertexShape(result.width, result.height), result.width, result.height);
                resultHolder.frameBuffer.init();
                resultHolder.renderer = new GLCanvas(resultHolder.frameBuffer);
            }
            effectSource = resultHolder.frameBuffer;
            resultHolder.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
            float[] tempMatrix = new float[16];
            Matrix.setIdentityM(tempMatrix, 0);
            result.setMatrix(tempMatrix);
            resultHolder.renderer.drawTarget(result);
            GLCanvas glCanvas = resultHolder.renderer;
            MediaObject content = maskBrush.brushFilter.getMediaPart();
            FilterRenderContext filterManager = this.filterManager;
            if (content != null) {
                // A brush filter with media is prepared from its media path; otherwise a filter of
                // that type is created.
                filterManager.prepare(maskBrush.brushFilter.getFilterType(), content.getMediaPath().getPath());
            } else {
                filterManager.filter = filterManager.createFilter(maskBrush.brushFilter.getFilterType());
            }
            GPUImageFilter mfilter = filterManager.filter;
            if (mfilter instanceof GPUImagePixelationFilter) {
                ((GPUImagePixelationFilter) mfilter).setFractionalWidthOfPixel(maskBrush.pixelSize);
            }
            if (mfilter instanceof GPUImageFilterGroup) {
                boolean add = false;
                for (GPUImageFilter filter : ((GPUImageFilterGroup) mfilter).getFilters()) {
                    if (filter instanceof GPUImageBoxBlurFilter) {
                        GPUImageBoxBlurFilter blurFilter = (GPUImageBoxBlurFilter) filter;
                        // 第一个模糊滤镜的半径额外加 2
                        if (add) {
                            blurFilter.setBlurSize(maskBrush.blurRadius);
                        } else {
                            // With a blur radius of 3, the first box blur gets 5 and every later
                            // one 3; a radius of 0 gives 0 throughout.
                            if (maskBrush.blurRadius != 0) {
                                blurFilter.setBlurSize(2.0f + maskBrush.blurRadius);
                            } else {
                                blurFilter.setBlurSize(0f);
                            }
                            add = true;
                        }
                    }
                    if (filter instanceof GPUImagePixelationFilter) {
                        ((GPUImagePixelationFilter) filter).setFractionalWidthOfPixel(maskBrush.pixelSize);
                    }
                }
            }
            maskBrush.brushFilter.drawFilter(glCanvas, filterManager);
            target = resultHolder.renderer;
        }

        DeferredSurfaceWrapper actionHolder = maskDecor.actionHolder;
        if (!actionHolder.isCreated()) {
            actionHolder.create();
        }

        ResourceHolder entry = getEntry(maskDecor.getId());
        VertexShape shape = maskDecor.getShape();
        if (shape == null) {
            return;
        }
        boolean changed = refreshEntry(entry, actionHolder, shape);
        // The entry is redrawn when it was rebuilt, the surface is not created, or it is dirty. If
        // the surface is locked elsewhere, the canvas fit is skipped but the redraw still happens.
        if (changed || !actionHolder.isCreated() || actionHolder.isDirty()) {
            if (!actionHolder.isLocked()) {
                actionHolder.lock();
                // Text masks scale the canvas from interior units to pixels; every other mask uses
                // fitCanvasToMaterial.
                if (!isShapeDecor && isTextMaterial) {
                    Canvas canvas = actionHolder.getCanvas();
                    float w = canvas.getWidth();
                    float h = canvas.getHeight();
                    float scaleX = w / maskDecor.getInteriorWidth();
                    float scaleY = h / maskDecor.getInteriorHeight();
                    canvas.scale(scaleX, scaleY);
                } else {
                    fitCanvasToMaterial(maskDecor, actionHolder.getCanvas());
                }
                actionHolder.unlock();
            }
            entry.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
            entry.renderer.drawTarget(entry.sourceLayer);
        }

        entry.frameBuffer.setShape(shape);
        // Only text masks take the decor's transform here; other masks keep the matrix their frame
        // buffer already has.
        if (!isShapeDecor && isTextMaterial) {
            entry.frameBuffer.setMatrix(maskDecor.getTransform().getGLMatrix());
        }
        RenderOptions opts = new RenderOptions();
        opts.clip = true;
        // reverse inverts the clip, and the alpha comes from the decor's animated alpha with 1.0
        // as its base.
        opts.invert = maskBrush.reverse;
        opts.alpha = maskDecor.alphaAnimated.getAnimatedAlpha(1.0f);
        target.drawTargetWith(entry.frameBuffer, opts);
        // For brushes, the filtered and clipped copy is drawn over the original result buffer.
        if (effectSource != null) {
            buffer.drawTarget(effectSource);
        }
        if (matrix != null) {
            result.setMatrix(matrix);
        }
    }

    /**
     * Canvas cover content without an active filter child is drawn through the pending slot with
     * its animated alpha. With a non-normal blend mode, earlier content is flushed first and this
     * content is then committed alone in that mode; otherwise the pending entry is flushed
     * normally. The most recent queued buffer, if any, is then drawn into the root with the part's
     * blend mode and reset. Earlier drained buffers are not queued again.
     */
    @Override
    public final void onPIPWrapper(RotateHolder pipPart) {
        if (disposed || released) return;
        if (pipPart.content instanceof BaseCoverMaterial) {
            BaseCanvasTexture rt = findSourceTexture(pipPart);
            if (rt != null && !hasActiveMaskChild(pipPart)) {
                boolean renderToScreen = pipPart.blendMode != GLBlendMode.NORMAL;
                // 混合模式非默认时，先以默认模式提交之前的缓存项
                if (renderToScreen) {
                    flushBlend(rootBuffer, GLBlendMode.NORMAL, 1.0f);
                }
                drawMaterialTexture(pipPart, rt, pipPart.animated.getAnimatedAlpha(pipPart.alpha), true);
                if (renderToScreen) {
                    flushBlend(rootBuffer, pipPart.blendMode, pipPart.animated.getAnimatedAlpha(pipPart.alpha));
                }
            } else {
                flushBlend(rootBuffer, GLBlendMode.NORMAL, 1.0f);
            }
        }

        FilterRenderer target = rootBuffer;
        ArrayList free = drainFreeBuffers();
        if (free.size() > 0) {
            boolean isContent = false;
            if (pipPart.content instanceof BaseCoverMaterial) {
                BaseCanvasTexture rt = findSourceTexture(pipPart);
                if (rt != null && hasActiveMaskChild(pipPart)) {
                    isContent = true;
                }
            }
            RenderTarget result = (RenderTarget) free.get(free.size() - 1);
            // When the content came through the canvas path of onAnimationMaterial,
            // drawMaterialTexture already applied the transform and the paint alpha, so neither is
            // set again here.
            if (!isContent) {
                result.setMatrix(pipPart.getTransform().getGLMatrix());
            }

            RenderOptions opts = new RenderOptions();
            opts.blendMode = pipPart.blendMode;
            if (!isContent) {
                opts.alpha = pipPart.animated.getAnimatedAlpha(pipPart.alpha);
            }
            target.drawTargetWith(result, opts);

            result.reset();
        }
    }

    /**
     * Copies the source layer behind the most recent child buffer into the replica's own holder,
     * and queues that copy after the drained buffers, which are all queued again. Nothing is drawn
     * when the queue is empty or when no holder has the last buffer as its frame buffer.
     */
    @Override
    public final void onReplicaMaterial(ReplicaMaterial replicaMaterial) {
        if (disposed || released) return;
        ArrayList free = drainFreeBuffers();
        if (free.size() <= 0) {
            return;
        }
        for (Object b : free) {
            recycleBuffer((RenderTarget) b);
        }
        RenderTarget result = (RenderTarget) free.get(free.size() - 1);

        RenderTarget cloneTarget = null;
        for (ResourceHolder entry : (ArrayList<ResourceHolder>) cacheEntries) {
            // 按帧缓冲查找其对应的源纹理层
            if (entry.frameBuffer == result) {
                cloneTarget = entry.sourceLayer;
                break;
            }
        }
        if (cloneTarget == null) return;

        ResourceHolder holder = getEntry(replicaMaterial.getId());
        // The holder is rebuilt when it was built for a different result target, and it is sized
        // to the source layer.
        if (!(holder.sourceLayer != null && holder.sourceLayer == result)) {
            holder.sourceLayer = result;
            VertexShape shape = replicaMaterial.getShape();
            holder.frameBuffer = new GLTarget(shape, cloneTarget.width, cloneTarget.height);
            holder.frameBuffer.init();
            holder.renderer = new GLCanvas(holder.frameBuffer);
        }
        holder.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
        holder.renderer.drawTarget(cloneTarget);
        recycleBuffer(holder.frameBuffer);
    }

    /**
     * Builds a shaped composite in a holder keyed by the style's material id. A mask image (the
     * text layout, a canvas texture, or the last queued buffer) is stamped once per media
     * rectangle through a crop rectangle. An optional second buffer is blended over it, then the
     * stroke clip and the fill frame are drawn. The holder's buffer is queued with the decor's
     * transform, and queued buffers not used as mask or second buffer are queued again.
     */
    @Override
    public final void onShapeDecor(ShapeDecor shapeDecor) {
        if (disposed || released) return;
        VertexShape shape = shapeDecor.getShape();
        BaseShape shapeStyle = shapeDecor.shapeStyle;
        if (shape == null || shapeStyle == null) {
            return;
        }

        ResourceHolder holder = getEntry(shapeStyle.materialId + "_decor_shape");
        boolean frameBufferNew = false;
        if (holder.frameBuffer == null) {
            holder.frameBuffer = new GLTarget(shape, screenSize.x, screenSize.y);
            holder.frameBuffer.init();
            holder.renderer = new GLCanvas(holder.frameBuffer);
            frameBufferNew = true;
        }
        // outerRenderer draws into the holder's frame buffer; everything below is composited
        // there.
        GLCanvas outerRenderer = holder.renderer;
        holder.frameBuffer.setShape(shape);
        List<MediaRect> mediaRects = shapeDecor.shapeStyle != null ? shapeDecor.shapeStyle.mediaRects : null;
        BaseCanvasTexture maskRect = findSourceTexture(shapeDecor);

        ArrayList free = drainFreeBuffers();
        boolean isTextMaterial = shapeDecor.getMainMaterial() instanceof TextMaterial;
        int rectIndex = -1;
        int freeMaskIndex = -1;
        RenderTarget freeMask = null;
        RenderTarget rect2 = null;

        if (isTextMaterial) {
            flushBlend(rootBuffer, GLBlendMode.NORMAL, 1.0f);
            TextMaterial content = (TextMaterial) shapeDecor.getMainMaterial();
            DeferredSurfaceWrapper texture = content.textLayout;
            bindTextureEntry(content, texture);
            texture.unlock();
            ResourceHolder textEntry = cacheEntry;
            cacheEntry = null;
            // For text, the second buffer is the last queued one, and only when the first media
            // rectangle names a blend resource.
            if (mediaRects != null && mediaRects.size() > 0 && mediaRects.get(0).blendResName != null) {
                rectIndex = free.size() - 1;
            }
            if (textEntry != null) {
                textEntry.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
                float[] texMatrix = new float[16];
                float textMaterialHeight = 1.0f;
                Material parent = shapeDecor.getParent();
                if (parent != null) {
                    // The text is squashed by the parent's height-to-width ratio; a 400 by 200
                    // parent gives 0.5. The source layer's matrix goes back to identity right
                    // after the draw.
                    textMaterialHeight = parent.getShapeHeight() / parent.getShapeWidth();
                }
                Matrix.setIdentityM(texMatrix, 0);
                Matrix.scaleM(texMatrix, 0, 1f, textMaterialHeight, 1f);
                textEntry.sourceLayer.setMatrix(texMatrix);
                textEntry.renderer.drawTarget(textEntry.sourceLayer);
                Matrix.setIdentityM(texMatrix, 0);
                textEntry.sourceLayer.setMatrix(texMatrix);
                freeMask = textEntry.frameBuffer;
            }
        } else {
            flushBlend(rootBuffer, GLBlendMode.NORMAL, 1.0f);
            // Without a canvas texture, the last queued buffer is the mask and, with a blend
            // resource, the one before it is the second buffer. With a canvas texture, that
            // texture's entry is the mask and the last queued buffer is the second buffer.
            if (maskRect == null) {
                freeMaskIndex = free.size() - 1;
                if (mediaRects != null && mediaRects.size() > 0 && mediaRects.get(0).blendResName != null) {
                    rectIndex = free.size() - 2;
                }
            } else {
                if (mediaRects != null && mediaRects.size() > 0 && mediaRects.get(0).blendResName != null) {
                    rectIndex = free.size() - 1;
                }
                BaseCanvasTexture texture = maskRect;
                if (!texture.isCreated()) {
                    texture.create();
                }
                if (!texture.isLocked()) {
                    texture.lock();
                    ResourceHolder textureEntry = getEntry(shapeStyle.materialId + "_c2d");
                    VertexShape fallbackSize = null;
                    if (shapeDecor.shapeStyle != null) {
                        fallbackSize = shapeDecor.shapeStyle.baseSize;
                    }
                    refreshEntry(textureEntry, texture, fallbackSize);
                    texture.unlock();
                    textureEntry.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
                    textureEntry.renderer.drawTarget(textureEntry.sourceLayer);
                    freeMask = textureEntry.frameBuffer;
                }
            }
        }


        // Buffers are matched to the chosen indices by indexOf; the rest are queued again.
        for (RenderTarget rt : (ArrayList<RenderTarget>) free) {
            if (freeMaskIndex != -1 && free.indexOf(rt) == freeMaskIndex) {
                freeMask = rt;
            } else if (rectIndex != -1 && free.indexOf(rt) == rectIndex) {
                rect2 = rt;
            } else {
                recycleBuffer(rt);
            }
        }

        outerRenderer.clear(0.0f, 0.0f, 0.0f, 0.0f);

        // Without media rectangles the cleared holder stays as it is and nothing is queued.
        if (mediaRects == null) {
            return;
        }

        for (MediaRect item : (List<MediaRect>) mediaRects) {
            if (freeMask != null) {
                freeMask.setShape(shapeDecor.shapeStyle != null ? shapeDecor.shapeStyle.baseSize : null);
                freeMask.setMatrix(item.transform.getGLMatrix());

                RenderOptions opts = new RenderOptions();
                RectF rect = item.location;
                // The crop rectangle is computed when the holder was just created or the item has
                // none yet. It is then cached in item.colorBuffer and reused on later frames.
                if (frameBufferNew || (item.colorBuffer == null && rect != null)) {
                    RectF ndc = new RectF(rect);
                    // A rotation that is a non-zero multiple of 90 turns the rectangle by -90
                    // degrees about the origin and then shifts it down by the interior height.
                    boolean rotated = item.rotation != 0 && item.rotation % 90 == 0;
                    if (rotated) {
                        android.graphics.Matrix mat = new android.graphics.Matrix();
                        mat.postRotate(-90, 0, 0);
                        mat.postTranslate(0, shapeDecor.getInteriorHeight());
                        mat.mapRect(ndc);
                    }

                    float[] rv = new float[4];
                    rv[0] = ndc.left;
                    // Top and bottom are swapped and measured from the bottom edge, turning
                    // top-down canvas coordinates into bottom-up ones.
                    rv[1] = shapeDecor.getInteriorHeight() - ndc.bottom;
                    rv[2] = ndc.right;
                    rv[3] = shapeDecor.getInteriorHeight() - ndc.top;

                    android.graphics.Matrix mat = new android.graphics.Matrix();
                    float screenWidth = outerRenderer.width;
                    float screenHeight = outerRenderer.height;
                    // Coordinates are scaled by the outer buffer's larger side over 2000; a 1080
                    // by 1920 buffer gives 0.96.
                    int r = 2000;
                    float scaleRatio = Math.max(screenWidth, screenHeight) / (float) r;
                    float outerTextureRatio = shape.aspectRatio;
                    PointF outerTextureSize = VertexShape.fitSize(shape.width, shape.height);
                    PointF screenSize = VertexShape.fitSize(screenWidth, screenHeight);
                    mat.postScale(scaleRatio, scaleRatio);

                    // One axis is then rescaled by the ratio of fitted screen size to fitted shape
                    // size, chosen by which aspect is wider.
                    if (outerTextureRatio > outerRenderer.aspect) {
                        mat.postScale(1.0f, screenSize.y / outerTextureSize.y);
                    } else {
                        mat.postScale(screenSize.x / outerTextureSize.x, 1.0f);
                    }

                    mat.mapPoints(rv);
                    // The mapped corners are truncated to ints before they are cached.
                    item.colorBuffer = new int[]{(int) rv[0], (int) rv[1], (int) rv[2], (int) rv[3]};

                }

                opts.cropRect = item.colorBuffer;
                opts.fillColor = new float[]{0.0f, 0.0f, 0.0f, 1.0f};
                opts.alpha = shapeDecor.alphaAnimated.getAnimatedAlpha(1.0f);
                outerRenderer.drawTargetWith(freeMask, opts);
            }
        }

        if (rect2 != null) {
            MediaRect mediaRect = mediaRects.get(0);
            rect2.setMatrix(mediaRect.secondaryTransform.getGLMatrix());

            RenderOptions opts = new RenderOptions();
            // ADD is used when the first media rectangle names no blend mode.
            opts.blendMode = mediaRect.blendMode != null ? mediaRect.blendMode : GLBlendMode.ADD;
            opts.alpha = 1.0f;
            outerRenderer.drawTargetWith(rect2, opts);
            rect2.reset();
        }

        DeferredSurfaceWrapper strokeHolder = shapeDecor.shapeStyle != null ? shapeDecor.shapeStyle.strokeTimer : null;
        // The stroke surface is applied as a clip over everything drawn so far, and it is
        // repainted only when rebuilt, not created, or dirty.
        if (strokeHolder != null) {
            if (!strokeHolder.isCreated()) {
                strokeHolder.create();
            }

            ResourceHolder entry = getEntry(shapeStyle.materialId + "_mask");
            boolean changed = refreshEntry(entry, strokeHolder, shape);
            if (changed || !strokeHolder.isCreated() || strokeHolder.isDirty()) {
                if (!strokeHolder.isLocked()) {
                    strokeHolder.lock();
                    fitCanvasToMaterial(shapeDecor, strokeHolder.getCanvas());
                    strokeHolder.unlock();
                }
                entry.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
                entry.renderer.drawTarget(entry.sourceLayer);
            }

            RenderOptions opts = new RenderOptions();
            opts.clip = true;
            outerRenderer.drawTargetWith(entry.frameBuffer, opts);
        }

        DeferredSurfaceWrapper fillHolder = shapeDecor.shapeStyle != null ? shapeDecor.shapeStyle.fillTimer : null;
        if (!fillHolder.isCreated()) {
            fillHolder.create();
        }

        ResourceHolder entry = getEntry(shapeStyle.materialId + "_frame");
        boolean changed = refreshEntry(entry, fillHolder, shape);
        if (changed || !fillHolder.isCreated() || fillHolder.isDirty()) {
            if (!fillHolder.isLocked()) {
                fillHolder.lock();
                fitCanvasToMaterial(shapeDecor, fillHolder.getCanvas());
                fillHolder.unlock();
            }
            entry.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
            entry.renderer.drawTarget(entry.sourceLayer);
        }

        float alpha = shapeDecor.alphaAnimated.getAnimatedAlpha(1.0f);
        // A fill alpha of exactly 1 uses a plain draw; any other value goes through draw options.
        if (alpha != 1.0f) {
            RenderTarget renderTarget = entry.frameBuffer;
            RenderOptions opts = new RenderOptions();
            opts.alpha = alpha;
            outerRenderer.drawTargetWith(renderTarget, opts);
        } else {
            outerRenderer.drawTarget(entry.frameBuffer);
        }

        // The composite takes the decor's transform and is queued for the container handler.
        holder.frameBuffer.setMatrix(shapeDecor.getTransform().getGLMatrix());
        recycleBuffer(holder.frameBuffer);
    }

    /**
     * Renders the first child of a space into a holder keyed by the style id. The last queued
     * buffer is kept as spaceClone, a fallback used when the child has no canvas texture, and the
     * others are queued again. In clip mode a clip texture is applied over the child. The holder's
     * buffer is queued with the space's transform, and its scale carries the animated alpha.
     */
    @Override
    public final void onSpaceMaterial(SpaceMaterial spaceMaterial) {
        if (disposed || released) return;
        if (spaceMaterial.getChildSize() == 0) {
            return;
        }

        if (spaceMaterial.getParent() == null) {
            return;
        }

        SpaceStyle spaceStyle = spaceMaterial.getSpaceStyle();
        if (spaceStyle == null) {
            return;
        }

        VertexShape shape = spaceStyle.getGLDrawShape();
        if (shape == null) {
            return;
        }

        float[] matrix = spaceMaterial.getTransform().getGLMatrix();

        ArrayList buffers = drainFreeBuffers();
        // 最后一个缓冲作为 spaceClone，其余回收
        int spaceCloneIndex = buffers.size() - 1;
        RenderTarget spaceClone = null;

        for (Object b : buffers) {
            if (spaceCloneIndex != -1 && buffers.indexOf(b) == spaceCloneIndex) {
                spaceClone = (RenderTarget) b;
            } else {
                recycleBuffer((RenderTarget) b);
            }
        }
        // The holder is sized from the space texture size only when first built; later visits
        // reuse it as it is.
        ResourceHolder holder = getEntry(spaceStyle.getId() + "space_material");
        if (holder.frameBuffer == null) {
            Point spaceTextureSize = spaceStyle.getSpaceTextureSize();
            holder.frameBuffer = new GLTarget(shape, spaceTextureSize.x, spaceTextureSize.y);
            holder.frameBuffer.init();
            holder.renderer = new GLCanvas(holder.frameBuffer);
        }

        GLCanvas glCanvas = holder.renderer;
        holder.frameBuffer.setShape(shape);

        if (glCanvas != null) {
            glCanvas.updateScaleMatrix();
            if (spaceMaterial.isClipSpace()) {
                BaseCanvasTexture textureSource = spaceMaterial.getClipTexture();
                if (!textureSource.isCreated()) {
                    textureSource.create();
                }
                ResourceHolder textureHolder = getEntry(spaceStyle.getId() + "clip_texture");
                VertexShape shape1 = new RectVertexShape(shape.width, shape.height);
                boolean changed = refreshEntry(textureHolder, textureSource, shape1);
                // When the space is its parent's only child, the clip texture is repainted on
                // every visit.
                boolean lastLayer = spaceMaterial.getParent().getChildSize() == 1;
                if (changed || !textureSource.isCreated() || textureSource.isDirty() || lastLayer) {
                    if (!textureSource.isLocked()) {
                        textureSource.lock();
                        Canvas canvas = textureSource.getCanvas();
                        fitCanvasToShape(shape, canvas);
                        textureSource.unlock();
                    }
                    textureHolder.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
                    textureHolder.renderer.drawTarget(textureHolder.sourceLayer);
                }

                float[] texMatrix = new float[16];
                Matrix.setIdentityM(texMatrix, 0);
                Matrix.scaleM(texMatrix, 0, 1f, -1f, 1f);
                textureHolder.frameBuffer.setMatrix(texMatrix);
                textureHolder.frameBuffer.setShape(shape1);

                RenderOptions opts = new RenderOptions();
                opts.clip = true;
                opts.invert = false;
                opts.alpha = 1.0f;
                // The child is drawn first and the clip is applied over it.
                drawSpaceChild(glCanvas, spaceMaterial, spaceClone);
                glCanvas.drawTargetWith(textureHolder.frameBuffer, opts);
            } else {
                drawSpaceChild(glCanvas, spaceMaterial, spaceClone);
            }
            // 将 spaceClone 的各矩阵恢复为初始状态
            if (spaceClone != null) {
                // All spaceClone matrices go back to identity, and its view looks from z = 1
                // toward the origin with y up.
                Matrix.setIdentityM(spaceClone.matrix, 0);
                Matrix.setIdentityM(spaceClone.viewMatrix, 0);
                Matrix.setIdentityM(spaceClone.projectionMatrix, 0);
                Matrix.setIdentityM(spaceClone.modelMatrix, 0);
                Matrix.setLookAtM(spaceClone.viewMatrix, 0, 0f, 0f, 1.0f, 0f, 0f, 0f, 0f, 1.0f, 0.0f);
                Matrix.setIdentityM(spaceClone.textureMatrix, 0);
            }
        }
        // onLayoutMaterial reads this scale as the draw alpha.
        holder.frameBuffer.scale = spaceMaterial.getAnimatedAlpha();
        holder.frameBuffer.setMatrix(matrix);
        recycleBuffer(holder.frameBuffer);
    }

    /**
     * For TextMaterial content, the text layout is bound as the pending entry; a disabled text
     * draws nothing. With other content, the most recent queued buffer is drawn into the root with
     * the part's blend mode and animated alpha, then reset, and earlier drained buffers are not
     * queued again.
     */
    @Override
    public final void onTextWrapper(TextPart textPart) {
        if (disposed || released) return;
        Material content = textPart.content;
        if (content instanceof TextMaterial) {
            TextMaterial textMaterial = (TextMaterial) content;
            if (!textMaterial.enabled) {
                return;
            }
            GLBlendMode blendMode = textPart.blendMode;
            DeferredSurfaceWrapper texture = textMaterial.textLayout;
            // 混合模式非默认时，文字单独提交到根缓冲
            if (blendMode != GLBlendMode.NORMAL) {
                flushBlend(rootBuffer, GLBlendMode.NORMAL, 1.0f);
                bindTextureEntry(textMaterial, texture);
                texture.unlock();
                flushBlend(rootBuffer, blendMode, 1.0f);
            } else {
                // With the normal mode the text stays pending, so it is drawn in order at the next
                // flush.
                bindTextureEntry(textMaterial, texture);
                texture.unlock();
            }
        } else {
            ArrayList free = drainFreeBuffers();
            if (free.size() > 0) {
                RenderTarget result = (RenderTarget) free.get(free.size() - 1);
                Material wrapped = textPart.content;
                // Only shape decor content, directly or under a mask decor, takes the wrapper's
                // transform here.
                if (wrapped instanceof ShapeDecor
                        || wrapped instanceof MaskDecorPart && ((MaskDecorPart) wrapped).wrapped instanceof ShapeDecor) {
                    result.setMatrix(textPart.getTransform().getGLMatrix());
                }
                RenderOptions opts = new RenderOptions();
                opts.blendMode = textPart.blendMode;
                opts.alpha = textPart.animated.getAnimatedAlpha(textPart.alpha);
                rootBuffer.drawTargetWith(result, opts);
                result.reset();
            }
        }
    }

    /**
     * Renders a GL media texture with its shape, crop, transform and animated alpha. Canvas-backed
     * textures are skipped, since the canvas paths draw them. A direct child of a space with no
     * children of its own queues its source layer without a frame buffer. Otherwise the texture is
     * rendered into the holder's frame buffer and that buffer is queued.
     */
    @Override
    public final void onTextureMaterial(BaseCoverMaterial textureMaterial) {
        if (disposed || released) return;
        VertexShape shape = textureMaterial.getShape();
        if (shape == null) {
            return;
        }

        MediaClip materialImp = textureMaterial.getTextureMediaPart();
        if (materialImp == null) return;
        GlMediaSource source = materialImp.getSource();
        render.RenderTarget texture = source.getTexture();
        if (texture == null) return;
        if (source instanceof UriPreviewSource) {
            UriPreviewSource source1 = (UriPreviewSource) source;
            source1.mirrorTexture = textureMaterial.isTextureMirror();
            source1.flipTexture = textureMaterial.isTextureFlip();
            source1.refresh();
        }
        // A canvas-backed texture is handled through drawMaterialTexture or a mask entry, so
        // nothing is drawn here.
        BaseCanvasTexture src = findSourceTexture(textureMaterial);
        if (src != null) {
            return;
        }

        if (!texture.isCreated()) {
            texture.create();
        }
        MediaObject content = materialImp.getContent();
        if (content != null && content.getDuration() > 0 && !released) {
            // 如果是导出流程则等待每一帧的绘制
            if (visitTime.isExport()) {
                waitForFrame(source);
            } else if (!visitTime.isPlaying() && texture.getFrameNumber() != -1 && texture.getFrameTime() == -1) {
                waitingForFrame = true;
                return;
            }
        }

        MatrixTransform mat = textureMaterial.getTransform();
        TextureCrop crop = textureMaterial.getTextureCrop();

        ResourceHolder holder = getEntry(textureMaterial.getId());
        // In the direct-child case, the source layer itself is queued with the material's crop and
        // matrix, without passing through an intermediate frame buffer.
        boolean needDraw = textureMaterial.getParent() instanceof SpaceMaterial && textureMaterial.getMaterialSize() == 0;
        if (needDraw) {
            refreshEntryUnscaled(holder, texture, shape);
            holder.sourceLayer.setShape(shape);
            holder.sourceLayer.setTextureCrop(crop);
            holder.sourceLayer.setMatrix(mat.getGLMatrix());
            recycleBuffer(holder.sourceLayer);
        } else {
            refreshEntry(holder, texture, shape);

            holder.frameBuffer.setShape(shape);
            holder.frameBuffer.setTextureCrop(crop);
            holder.frameBuffer.setMatrix(mat.getGLMatrix());

            float alpha = 0.0f;
            holder.renderer.clear(0.0f, 0.0f, 0.0f, 0.0f);
            float animatedAlpha = textureMaterial.getAnimatedAlpha();
            // 非 BaseTexture 且尚无帧时间的纹理以透明度 0 绘制
            if (texture instanceof BaseTexture || texture.getFrameTime() != -1) {
                alpha = animatedAlpha;
            }
            // An alpha of exactly 1 uses a plain draw; any other value, including 0, goes through
            // draw options.
            if (alpha != 1.0f) {
                RenderOptions opts = new RenderOptions();
                opts.alpha = alpha;
                holder.renderer.drawTargetWith(holder.sourceLayer, opts);
            } else {
                holder.renderer.drawTarget(holder.sourceLayer);
            }

            recycleBuffer(holder.frameBuffer);
        }
    }

    /**
     * A single video buffer is drawn into the root, painted onto the most recent background first
     * if there is one. Several buffers are rendered into transFrom and transTo, each over a
     * background when backgrounds exist, and those holders are queued for onVideoTransMaterial. An
     * empty queue draws nothing.
     */
    @Override
    public final void onVideoLayerMaterial(VideoLayerMaterial videoLayerMaterial) {
        if (disposed || released) return;
        ArrayList result = drainFreeBuffers();

        if (result.size() == 1) {
            RenderTarget rt = (RenderTarget) result.get(0);
            rootBuffer.clear(0.0F, 0.0F, 0.0F, 1.0f);
            if (renderedLayers.size() > 0) {
                RenderTarget bg = (RenderTarget) renderedLayers.get(renderedLayers.size() - 1);
                // The video is drawn into the background's own buffer, which is then flipped and
                // drawn into the opaque black root.
                FilterRenderer frame = findBufferOwner(bg);
                if (frame != null) {
                    frame.drawTarget(rt);
                    float[] texMatrix = new float[16];
                    Matrix.setIdentityM(texMatrix, 0);
                    Matrix.scaleM(texMatrix, 0, 1f, -1f, 1f);
                    bg.setMatrix(texMatrix);
                    rootBuffer.drawTarget(bg);
                }
            } else {
                rootBuffer.drawTarget(rt);
            }
            rt.reset();
            if (transFrom.frameBuffer != null) {
                transFrom.active = true;
            }
            if (transTo.frameBuffer != null) {
                transTo.active = true;
            }
        } else if (result.size() > 1) {
            if (renderedLayers.size() > 0) {
                // Backgrounds are used only when there are no more of them than buffers; otherwise
                // nothing is drawn. With 2 backgrounds and 3 buffers, the buffers pair with
                // backgrounds 0, 1 and 1, because the index stays on the last one.
                if (renderedLayers.size() <= result.size()) {
                    int index = 0;
                    for (int i = 0; i < result.size(); i++) {
                        RenderTarget rt = (RenderTarget) result.get(i);
                        if (index < renderedLayers.size()) {
                            RenderTarget bg = (RenderTarget) renderedLayers.get(index);
                            // 背景层不足时沿用最后一层
                            if (index + 1 < renderedLayers.size()) {
                                index++;
                            }
                            ResourceHolder holder;
                            // The first buffer goes to transFrom and every later one to transTo,
                            // so a third buffer overwrites the second in transTo.
                            if (i == 0) {
                                holder = transFrom;
                            } else {
                                holder = transTo;
                            }
                            prepareEntry(holder);

                            RenderTarget frame = holder.frameBuffer;
                            FilterRenderer glCanvas = holder.renderer;
                            // 背景纵向翻转后，再在其上绘制视频
                            float[] texMatrix = new float[16];
                            Matrix.setIdentityM(texMatrix, 0);
                            Matrix.scaleM(texMatrix, 0, 1f, -1f, 1f);
                            bg.setMatrix(texMatrix);

                            glCanvas.drawTarget(bg);
                            glCanvas.drawTarget(rt);

                            recycleBuffer(frame);
                            rt.reset();
                        }
                    }
                }
            } else {
                // Without backgrounds, each holder is cleared to opaque black before the video is
                // drawn.
                int i = 0;
                for (RenderTarget rt : (ArrayList<RenderTarget>) result) {
                    ResourceHolder holder;
                    if (i == 0) {
                        holder = transFrom;
                    } else {
                        holder = transTo;
                    }
                    prepareEntry(holder);
                    RenderTarget frame = holder.frameBuffer;
                    FilterRenderer gl = holder.renderer;
                    if (gl != null) {
                        gl.clear(0.0f, 0.0f, 0.0f, 1.0f);
                        gl.drawTarget(rt);
                        recycleBuffer(frame);
                    }
                    rt.reset();
                    i++;
                }
            }
        }
    }

    /**
     * Needs at least two queued buffers: the first is the outgoing video and the second the
     * incoming one, and any extra buffers are dropped. A new filter of the material's type is
     * created on each visit. A transition filter gets the duration and the current animated value
     * as its time, and the pair is drawn into the root after it is cleared to opaque black.
     */
    @Override
    public final void onVideoTransMaterial(VideoTransMaterial videoTransMaterial) {
        if (disposed || released) return;
        ArrayList result = drainFreeBuffers();


        if (result.size() > 1) {
            RenderTarget fromVideoResult = (RenderTarget) result.get(0);
            RenderTarget toVideoResult = (RenderTarget) result.get(1);
            GPUFilterType filterType = videoTransMaterial.filterType;

            FilterRenderContext filterManager = this.filterManager;
            filterManager.filter = filterManager.createFilter(filterType);
            if (filterManager.filter instanceof GPUImageTransitionFilter) {
                GPUImageTransitionFilter transitionFilter = (GPUImageTransitionFilter) filterManager.filter;
                transitionFilter.setDuration(videoTransMaterial.getDuration());
                transitionFilter.setTime(videoTransMaterial.animatedValue);
            }
            rootBuffer.clear(0.0F, 0.0F, 0, 1.0f);
            rootBuffer.drawTransition(fromVideoResult, toVideoResult, filterManager);

            fromVideoResult.reset();
            toVideoResult.reset();
        }
    }

    /**
     * Blocks until the source's decoded frame catches up with the visit time. A missing media path
     * or an image returns at once.
     */
    public final void waitForFrame(GlMediaSource source) {
        MediaPath mediaPath = source.mediaPath;
        if (mediaPath == null) {
            return;
        }
        if (mediaPath.getMediaType() == MediaPath.MediaType.IMAGE) {
            return;
        }

        // Polls every 2 milliseconds. It stops when forced, cleared or ended, when there is no
        // texture, when decoding has not started (frame number -1), or when the frame time is
        // within half a speed step of the timestamp.
        for (long startTime = System.currentTimeMillis(); ; ) {
            render.RenderTarget v = source.getTexture();
            boolean haveTexture = v != null;
            boolean frameStarted = (v != null && v.getFrameNumber() != -1);
            // A frame counts as late if it has no time yet or is older than the timestamp minus
            // half the speed. With a timestamp of 1000 and a speed of 40, frames before 980 keep
            // the loop waiting.
            boolean textureTimeNotReady = (v != null && (v.getFrameTime() == -1 || v.getFrameTime() < source.getTimeline().getTimestamp() - source.getSpeed() / 2.0));
            boolean keepWaiting = (!forceRender && !source.isCleared() && !source.isEnded() && haveTexture && frameStarted && textureTimeNotReady);

            if (!keepWaiting) {
                break;
            } else {
                try {
                    Thread.sleep(2);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    Thread.currentThread().interrupt();
                    break;
                }
            }


            // 6 s超时, 避免卡住流程
            if (System.currentTimeMillis() - startTime > 6000 || disposed || released) {
                break;
            }
        }

    }

    /**
     * Replaces the PlayTime instance that active-time checks and frame waits compare against.
     */
    @Override
    public final void setVisitTime(PlayTime visitTime) {
        this.visitTime = visitTime;
    }

    /**
     * Nothing is drawn for collage materials; their children's handlers do the drawing.
     */
    @Override
    public final void onCollageMaterial(AbstractMaterial collageMaterial) {
    }

    /**
     * Nothing is drawn here; text layouts are bound in onTextWrapper, onMaskDecor and
     * onShapeDecor.
     */
    @Override
    public final void onTextMaterial(TextMaterial textMaterial) {
    }
}
