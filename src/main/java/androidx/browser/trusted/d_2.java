package androidx.browser.trusted;

import android.graphics.Bitmap;

import biz.renvania.ffplayerlibx.view.panel.PanelDownListener;
import export.ThumbnailRequest;

/**
 * The app's posted results (R8 merged them into this package). Kind 5: a thumbnail render's bitmap reaches its
 * callback. Kind 9: the material under a touch opens its panel.
 */
public final class d_2 implements Runnable {
    public final int kind;
    public final Object a;
    public final Object b;

    public d_2(int kind, Object a, Object b) {
        this.kind = kind;
        this.a = a;
        this.b = b;
    }

    @Override
    public void run() {
        if (kind == 9) {
            PanelDownListener.showSelectPanel((PanelDownListener) a, (android.util.Range<?>) b);
        } else {
            ((ThumbnailRequest) a).callback.onResult((Bitmap) b);
        }
    }
}
