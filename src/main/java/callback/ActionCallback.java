package callback;

import android.graphics.Canvas;

import app.material.mask.MaskDecorPart;
import render.ValueListener;

/**
 * The project's merged draw callback of a canvas texture, told apart by its kind.
 * Kind 4: a mask decor's mask canvas, drawn from the decor's mask bitmap.
 */
public final class ActionCallback implements ValueListener {
    public final Object owner;
    public final int kind;

    public ActionCallback(Object owner, int kind) {
        this.owner = owner;
        this.kind = kind;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (kind == 4) {
            MaskDecorPart.drawMaskLayer((MaskDecorPart) owner, canvas);
        }
    }
}
