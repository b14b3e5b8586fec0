package androidx.browser.trusted;

import android.graphics.Bitmap;

import biz.renvania.ffplayerlibx.view.panel.PanelDownListener;
import export.ThumbnailRequest;

/**
 * The app's posted results (R8 merged them into this package). Kind 5: a thumbnail render's bitmap reaches its
 * callback. Kind 9: the material under a touch opens its panel.
 */
public final class PostedResult implements Runnable {
    public final int kind;
    public final Object target;
    public final Object value;

    public PostedResult(int kind, Object target, Object value) {
        this.kind = kind;
        this.target = target;
        this.value = value;
    }

    @Override
    public void run() {
        if (kind == 9) {
            PanelDownListener.showSelectPanel((PanelDownListener) target, (android.util.Range<?>) value);
        } else {
            ((ThumbnailRequest) target).callback.onResult((Bitmap) value);
        }
    }
}
