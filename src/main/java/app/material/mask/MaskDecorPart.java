/*
 * Wraps a material with a mask decoration that keeps an off-screen mask bitmap sized to the
 * wrapped material's interior. onUpdatePlayTime rebuilds that bitmap when the interior size
 * changes and redraws it through MaskStyle when needRedraw is set. After a redraw it bumps the
 * style's sequenceId and pushes it to actionHolder; drawMaskLayer copies the current bitmap onto
 * another canvas. maskBitmap and maskCanvas are shared with drawMaskLayer and onRelease, so every
 * replace, draw or recycle happens under MaskStyle.lock. bindMaterial must have run, and
 * maskStyle.maskDecor must point back at a bound decorator, before a redraw.
 */
package app.material.mask;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import androidx.constraintlayout.core.state.BaseSizeProvider;
import biz.renvania.ffplayerlibx.PlayTime;
import biz.renvania.ffplayerlibx.animate.AlphaAnimated;
import biz.renvania.ffplayerlibx.animate.AnimateSupport;
import biz.renvania.ffplayerlibx.animate.AnimatedValue;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.materials.base.MaterialDecorator;
import biz.renvania.ffplayerlibx.materials.base.MaterialVisitor;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskBrush;
import biz.renvania.ffplayerlibx.materials.decors.maskstyles.MaskStyle;
import biz.renvania.ffplayerlibx.mementos.materials.MaterialPartMeo;
import biz.renvania.ffplayerlibx.mementos.materials.decors.MaskDecorMeo;

import callback.ActionCallback;
import video.texture.DeferredSurfaceWrapper;

public final class MaskDecorPart extends MaterialDecorator implements AnimateSupport {
    /**
     * Created anew by each bindMaterial call; it receives the incremented sequenceId after every
     * mask redraw.
     */
    public DeferredSurfaceWrapper actionHolder;
    public AlphaAnimated alphaAnimated;
    public MaskBrush maskBrush;
    /**
     * Both constructors give this paint a CLEAR transfer mode, and drawMaskLayer draws the mask
     * bitmap with it.
     */
    public final Paint paint = new Paint();
    public MaskStyle maskStyle;

    public MaskDecorPart() {
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.maskBrush = new MaskBrush();
    }

    public MaskDecorPart(Material target) {
        super(target);
        this.paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        this.maskBrush = new MaskBrush();
    }

    @Override
    public final Material instanceCloneMaterial() {
        // The wrapped material is cloned too, so the copy never shares its target with this
        // decorator.
        return new MaskDecorPart(this.wrapped.clone());
    }

    // 供 ActionCallback 调用的入口：把遮罩位图画到遮罩纹理的画布上
    public static void drawMaskLayer(MaskDecorPart part, Canvas canvas) {
        MaskStyle maskStyle = part.maskStyle;
        if (maskStyle == null) {
            return;
        }
        // The same lock guards rebuilds in onUpdatePlayTime and recycling in onRelease, so the
        // bitmap cannot be swapped or recycled mid-draw.
        synchronized (maskStyle.lock) {
            Bitmap maskBitmap = maskStyle.maskBitmap;
            // The isRecycled check is needed because onRelease and onClone recycle bitmaps but
            // leave this method callable.
            if (maskBitmap != null && !maskBitmap.isRecycled()) {
                canvas.drawPaint(maskStyle.clearPaint);
                // A null source rect takes the whole bitmap, which is stretched to fill the full
                // destination canvas.
                canvas.drawBitmap(maskBitmap, null, new android.graphics.Rect(0, 0, canvas.getWidth(), canvas.getHeight()), part.paint);
            }
        }
    }

    @Override
    public final void bindMaterial(Material material) {
        // Each call replaces any earlier wrapper, and the listener is bound to this decorator.
        DeferredSurfaceWrapper deferredSurfaceWrapper = new DeferredSurfaceWrapper(new BaseSizeProvider(10));
        this.actionHolder = deferredSurfaceWrapper;
        deferredSurfaceWrapper.setListener(new ActionCallback(this, 4));
    }

    @Override
    public final void onIniMaterial() {
        // getAnimated returns null until this has run.
        this.alphaAnimated = new AlphaAnimated();
    }

    @Override
    public final MaterialPartMeo instanceCreateMemento() {
        return new MaskDecorMeo();
    }

    @Override
    public final void onClone(Material targetMaterial) {
        super.onClone(targetMaterial);
        if (targetMaterial instanceof MaskDecorPart) {
            MaskDecorPart maskDecorPart = (MaskDecorPart) targetMaterial;
            // this.maskStyle must be non-null here because it is dereferenced without a check; the
            // blur radius is always set equal to the mask radius.
            MaskStyle styleBake = this.maskStyle.newInstance();
            styleBake.maskDecor = maskDecorPart;
            styleBake.maskRadius = this.maskStyle.maskRadius;
            styleBake.setBlurRadius(styleBake.maskRadius);
            styleBake.needRedraw = true;
            MaskStyle sourceStyle = this.maskStyle;
            styleBake.maskAngle = sourceStyle.maskAngle;
            styleBake.needRedraw = true;
            PointF sourceCenter = sourceStyle.lineCentPoint;
            if (sourceCenter != null) {
                styleBake.setLineCenter(sourceCenter.x, sourceCenter.y);
            }
            // The target's existing style settings take precedence over the copied ones
            MaskStyle maskStyle = maskDecorPart.maskStyle;
            if (maskStyle != null) {
                styleBake.sequenceId = maskStyle.sequenceId;
                PointF pointF = maskStyle.lineCentPoint;
                if (pointF != null) {
                    styleBake.setLineCenter(pointF.x, pointF.y);
                }
                styleBake.maskAngle = maskStyle.maskAngle;
                styleBake.needRedraw = true;
                styleBake.maskRadius = maskStyle.maskRadius;
                styleBake.setBlurRadius(styleBake.maskRadius);
                styleBake.needRedraw = true;
                // The target's old style is being discarded, so its bitmap is freed and detached.
                Bitmap oldBitmap = maskStyle.maskBitmap;
                if (oldBitmap != null) {
                    oldBitmap.recycle();
                }
                maskStyle.maskBitmap = null;
                maskStyle.maskCanvas = null;
            }
            maskDecorPart.maskStyle = styleBake;
            MaskBrush maskBrush = this.maskBrush;
            // A new brush is built so that the source and the target do not share one MaskBrush
            // instance.
            MaskBrush brushCopy = new MaskBrush();
            brushCopy.setBrushType(maskBrush.brushType);
            brushCopy.blurRadius = maskBrush.blurRadius;
            brushCopy.pixelSize = maskBrush.pixelSize;
            brushCopy.zoomSize = maskBrush.zoomSize;
            brushCopy.reverse = maskBrush.reverse;
            maskDecorPart.maskBrush = brushCopy;
        }
    }

    @Override
    public final void onCreateMemento(MaterialPartMeo memento) {
        super.onCreateMemento(memento);
        if (memento instanceof MaskDecorMeo) {
            MaskDecorMeo maskDecorMeo = (MaskDecorMeo) memento;
            // maskBrush is set by both constructors, but a style memento is written only when a
            // style exists.
            maskDecorMeo.setMaskBrushMeo(this.maskBrush.createMemento());
            MaskStyle maskStyle = this.maskStyle;
            if (maskStyle != null) {
                maskDecorMeo.setMaskStyleMeo(maskStyle.createMemento());
            }
        }
    }

    @Override
    public final void onRestoreFromMemento(MaterialPartMeo memento) {
        super.onRestoreFromMemento(memento);
        if (memento instanceof MaskDecorMeo) {
            MaskDecorMeo maskDecorMeo = (MaskDecorMeo) memento;
            // With no style yet, the memento must carry a style memento or this throws; the
            // back-link is required because onUpdatePlayTime reads sizes and actionHolder through
            // maskDecor.
            if (this.maskStyle == null) {
                this.maskStyle = maskDecorMeo.getMaskStyleMeo().instanceMaskStyle();
                this.maskStyle.maskDecor = this;
            }
            MaskStyle maskStyle = this.maskStyle;
            if (maskStyle != null) {
                maskStyle.restoreFromMemento(maskDecorMeo.getMaskStyleMeo());
            }
            // The brush is built from the memento only if it is missing, then restored from it in
            // either case.
            if (this.maskBrush == null) {
                this.maskBrush = maskDecorMeo.getMaskBrushMeo().instanceMaskBrush();
            }
            this.maskBrush.restoreFromMemento(maskDecorMeo.getMaskBrushMeo());
        }
    }

    @Override
    public final void onAcceptAction(MaterialVisitor visitor) {
        // Double dispatch: the visitor receives this decorator through its mask-specific callback.
        visitor.onMaskDecor(this);
    }

    @Override
    public final void onRelease() {
        MaskStyle maskStyle = this.maskStyle;
        if (maskStyle != null) {
            // Under the lock, so a concurrent drawMaskLayer never sees a recycled bitmap.
            synchronized (maskStyle.lock) {
                Bitmap maskBitmap = maskStyle.maskBitmap;
                if (maskBitmap != null) {
                    maskBitmap.recycle();
                }
                maskStyle.maskBitmap = null;
                maskStyle.maskCanvas = null;
            }
        }
    }

    @Override
    public final void onUpdatePlayTime(PlayTime playTime) {
        MaskStyle maskStyle = this.maskStyle;
        if (maskStyle != null) {
            // Sizes are read through the style's back-link, not from this, so that link must
            // already be set.
            float interiorWidth = maskStyle.maskDecor.getInteriorWidth();
            float interiorHeight = maskStyle.maskDecor.getInteriorHeight();
            // Rebuild the mask bitmap whenever the interior size changes
            if (maskStyle.layerWidth != interiorWidth || maskStyle.layerHeight != interiorHeight) {
                maskStyle.layerWidth = maskStyle.maskDecor.getInteriorWidth();
                maskStyle.layerHeight = maskStyle.maskDecor.getInteriorHeight();
                // Example: an interior of 1080x1920 gives a ratio of 0.5625, so a width of 800
                // gives a height of about 1422.2, which the int cast truncates to 1422.
                float aspectRatio = interiorWidth / interiorHeight;
                float bitmapWidth;
                // The width is 640 when AppGlobals.isLowMemoryDevice is set, overriding 720 from AppGlobals.isMiddleMemoryDevice; otherwise it is
                // 800.
                if (com.bumptech.glide.AppGlobals.isMiddleMemoryDevice) {
                    bitmapWidth = 720.0F;
                } else {
                    bitmapWidth = 800.0F;
                }
                if (com.bumptech.glide.AppGlobals.isLowMemoryDevice) {
                    bitmapWidth = 640.0F;
                }
                float bitmapHeight = bitmapWidth / aspectRatio;
                // This fires only for an exactly odd whole height, so 601.0 becomes 602.0;
                // fractional heights are left for the int cast to truncate.
                if (bitmapHeight % 2.0F == 1.0F) {
                    bitmapHeight += 1.0F;
                }
                // Tall layers are capped and the width is rescaled to keep the ratio: at 1080x2400
                // the ratio is 0.45, so 1777.8 becomes 1440 and the width becomes 648.
                if (bitmapHeight > 1440.0F) {
                    bitmapHeight = 1440.0F;
                    bitmapWidth = bitmapHeight * aspectRatio;
                }
                if (bitmapHeight % 2.0F == 1.0F) {
                    bitmapHeight += 1.0F;
                }
                synchronized (maskStyle.lock) {
                    int width = (int) bitmapWidth;
                    int height = (int) bitmapHeight;
                    try {
                        // ARGB_4444 uses 2 bytes per pixel, so 800x1422 takes about 2.3 MB.
                        maskStyle.maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
                        maskStyle.maskCanvas = new Canvas(maskStyle.maskBitmap);
                        // The flags are added to every draw on this canvas.
                        maskStyle.maskCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                        float currentInteriorWidth = maskStyle.maskDecor.getInteriorWidth();
                        // The scale maps interior coordinates onto the bitmap, for example
                        // 800/1080 is about 0.741, so drawMask can draw in interior units.
                        float scale = maskStyle.maskBitmap.getWidth() / currentInteriorWidth;
                        maskStyle.maskCanvas.scale(scale, scale);
                        maskStyle.needRedraw = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            if (maskStyle.lineCentPoint == null) {
                // The default line center is the middle of the layer, in interior units.
                maskStyle.lineCentPoint = new PointF(maskStyle.layerWidth / 2.0F, maskStyle.layerHeight / 2.0F);
            }
            // Runs before the needRedraw check, so a redraw it requests is handled in this same
            // call.
            maskStyle.updateGeometry(playTime);
            if (maskStyle.needRedraw) {
                synchronized (maskStyle.lock) {
                    Bitmap maskBitmap = maskStyle.maskBitmap;
                    if (maskBitmap != null && !maskBitmap.isRecycled()) {
                        maskStyle.maskCanvas.drawPaint(maskStyle.clearPaint);
                        maskStyle.drawMask(maskStyle.maskCanvas);
                    }
                }
                // The sequence advances even when no bitmap was drawn, so the consumer still sees
                // a new timestamp.
                long sequenceId = maskStyle.sequenceId += 1L;
                maskStyle.maskDecor.actionHolder.updateTimestamp(sequenceId);
                maskStyle.needRedraw = false;
            }
        }
    }

    @Override
    public final AnimatedValue getAnimated() {
        return this.alphaAnimated;
    }

    @Override
    public final Material clone() {
        // Narrows the inherited clone to this type without adding any copying of its own.
        return (MaskDecorPart) super.clone();
    }
}
