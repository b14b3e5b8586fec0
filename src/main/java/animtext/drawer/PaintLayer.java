/*
 * Holds a typed text material and a filled, anti-aliased, dithered paint, then hands further setup
 * to the subclass through init.
 */
package animtext.drawer;

import android.graphics.Paint;

import biz.renvania.ffplayerlibx.materials.TextMaterial;

public abstract class PaintLayer<T extends TextMaterial> extends PooledLayer {

    public Paint fillPaint;
    public final T material;

    public PaintLayer(T material) {
        super(material);
        this.material = material;

        fillPaint = new Paint();
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setDither(true);
        // Runs inside the super constructor, before any subclass field initializers have assigned
        // their values.
        init();
    }

    public abstract void init();

    public abstract PaintLayer copy(TextMaterial material);
}
