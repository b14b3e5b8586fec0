/*
 * Loads an image from a local media path once the material has a parent, and draws it fitted
 * inside 80% of the parent's interior while keeping the image's proportions. The loading is done
 * in updateAlpha, which decodes only while no bitmap is held yet, and draw then paints the whole
 * bitmap into destRect with the layer's fillPaint. destRect and srcRect are created in init, so
 * init must have run before updateAlpha finds a bitmap. The other lifecycle hooks do nothing here.
 */
package animtext.drawer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;

import biz.renvania.ffplayerlibx.materials.TextMaterial;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.medias.base.MediaPath;
import biz.renvania.ffplayerlibx.mementos.materials.TextMaterialMeo;

public final class BitmapDrawer extends PaintLayer<TextMaterial> {

    public MediaPath mediaPath;
    public Bitmap bitmap;
    public RectF destRect;
    public Rect srcRect;

    @Override
    public final void syncTimes() {
    }

    @Override
    public final void writeAnimType(TextMaterialMeo textMaterialMeo) {
    }

    @Override
    public final void restoreState(TextMaterialMeo textMaterialMeo) {
    }

    @Override
    public final void updateEndTime(long endTime) {
    }

    @Override
    public final void updateStartTime(long startTime) {
    }

    @Override
    public final void updateAlpha() {
        Material material = this.material;
        // The decode runs only once, because a held bitmap skips the whole block. A parent is also
        // required, since its interior size and shape drive the fit below.
        if (material != null && material.getParent() != null && this.bitmap == null) {
            MediaPath mediaPath = this.mediaPath;
            if (mediaPath != null && mediaPath.existLocal()) {
                Bitmap bitmap;
                if (this.mediaPath.getLocationType() == MediaPath.LocationType.SDCARD) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // On low-memory devices, an inSampleSize of 2 decodes at half the width and
                    // half the height, which is a quarter of the pixels.
                    if (com.bumptech.glide.AppGlobals.isLowMemoryDevice) {
                        options.inSampleSize = 2;
                    }
                    bitmap = BitmapFactory.decodeFile(this.mediaPath.getPath(), options);
                } else if (this.mediaPath.getLocationType() == MediaPath.LocationType.ASSERT) {
                    bitmap = com.bumptech.glide.DisplayUtil.decodeAsset(com.bumptech.glide.AppGlobals.context.getResources(), this.mediaPath.getPath());
                } else {
                    // Other location types yield no bitmap. The field then stays null, so the next
                    // updateAlpha call tries the decode again.
                    bitmap = null;
                }
                if (bitmap != null && !bitmap.isRecycled()) {
                    // 保持图片比例，放进父容器内部尺寸的 80%
                    float width = material.getParent().getInteriorWidth() * 0.8F;
                    float height = material.getParent().getInteriorHeight() * 0.8F;
                    float aspectRatio = material.getParent().getShape().aspectRatio;
                    float bitmapWidth = bitmap.getWidth();
                    float bitmapHeight = bitmap.getHeight();
                    float bitmapRatio = bitmapWidth / bitmapHeight;
                    // The parent shape's ratio decides which side is kept. For example, an
                    // interior of 1000x500 gives a box of 800x400. With a 400x200 bitmap (ratio 2)
                    // and a shape ratio of 2.5, width becomes 400*2 = 800, giving 800x400.
                    if (aspectRatio > bitmapRatio) {
                        width = height * bitmapRatio;
                    } else {
                        height = width / bitmapRatio;
                    }
                    this.destRect.set(0.0F, 0.0F, width, height);
                    // srcRect records the full bitmap. draw builds an equivalent full-bitmap Rect
                    // of its own.
                    this.srcRect.set(0, 0, (int) bitmapWidth, (int) bitmapHeight);
                }
                this.bitmap = bitmap;
            }
        }
    }

    @Override
    public final void refresh() {

    }

    @Override
    public final PaintLayer<TextMaterial> copy(TextMaterial textMaterial) {
        return new BitmapDrawer(textMaterial);
    }

    public BitmapDrawer(TextMaterial textMaterial) {
        super(textMaterial);
    }

    @Override
    public final void draw(Canvas canvas) {
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            // destRect starts at 0,0, so the image is drawn at the layer's canvas origin, scaled
            // to the fitted size.
            canvas.drawBitmap(this.bitmap, new Rect(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight()), this.destRect, this.fillPaint);
        }

    }

    @Override
    public final void init() {
        new TextPaint();
        this.destRect = new RectF();
        this.srcRect = new Rect();
    }

}
