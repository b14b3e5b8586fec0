/*
 * Stores five untyped arguments and a mode, and `run()` casts them and passes them to one of four
 * static methods chosen by the mode. Mode 0 sends them to `VideoIconPool.applyTaggedBitmap`. Modes
 * 1 and 2 go to `a_2.g` and `MediationServiceImpl.c`, and every other mode goes to `l_2.b`. The
 * caller must supply objects whose runtime types match the casts for the chosen mode, or `run()`
 * throws `ClassCastException`.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.applovin.impl.a.a.a_2;
import com.applovin.impl.mediation.MediationServiceImpl;
import com.applovin.impl.mediation.g_2;
import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.l_2;

public final class ActionDispatchTask implements Runnable {

    /**
     * Arguments are stored in order, `value1` to `v1` through `value5` to `v5`, and `run()` hands
     * them on in that same order for every mode.
     */
    public ActionDispatchTask(Object value1, Object value2, Object value3, Object value4, Object value5, int mode) {
        this.mode = mode;
        this.v1 = value1;
        this.v2 = value2;
        this.v3 = value3;
        this.v4 = value4;
        this.v5 = value5;
    }

    @Override
    public final void run() {
        int mode = this.mode;
        Object fifth = this.v5;

        Object fourth = this.v4;

        Object third = this.v3;

        Object second = this.v2;

        Object first = this.v1;
        // Only 0, 1 and 2 have their own branch, so a mode of 3, 99 or -1 all reach the default
        // call.
        switch (mode){
            case 0:

                // For mode 0 the constructor must receive the pool, the `Bitmap`, the `ImageView`,
                // a `String` and the crop listener, in that order.
                VideoIconPool.applyTaggedBitmap(
                        (VideoIconPool)first,
                        (Bitmap)second,
                        (ImageView)third,
                        (String)fourth,
                        (VideoIconPool.OnBitmapCropListener)fifth);
                return;
            case 1:
                a_2.g(
                        (a_2)first,
                        (FrameLayout)second,
                        (View)third,
                        (ViewTreeObserver)fourth, (ViewTreeObserver.OnGlobalLayoutListener)fifth);
                return;
            case 2:
                MediationServiceImpl.c(
                        (MediationServiceImpl)first,
                        (com.applovin.impl.mediation.b.c_2)second,
                        (g_2)third,
                        (Activity)fourth,
                        (com.applovin.impl.mediation.ads.a_2.a_3)fifth);
                return;
            default:
                l_2.b(
                        (IronSourceBannerLayout)first,
                        (View)second,
                        (ISBannerSize)third,
                        (Context)fourth,
                        (FrameLayout.LayoutParams)fifth);
                return;
        }
    }
    /**
     * Read once per run, and final, so a given task always reaches the same target no matter how
     * often it is run.
     */
    public final int mode;
    public final Object v1;
    public final Object v2;
    public final Object v3;
    public final Object v4;
    public final Object v5;
}
