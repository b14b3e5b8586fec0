/*
 * Runnable that defers one call carrying a boolean: run picks a static method by kind, casts the
 * stored target to that method's parameter type and hands over the flag unchanged.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.view.View;

import com.applovin.impl.sdk.a.h_2;
import com.google.android.material.internal.ViewUtils;

public final class BooleanActionRunnable implements Runnable {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public BooleanActionRunnable(int kind, Object target, boolean flag) {
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public void run() {
        // Kind 0 runs the camera load task; every value other than 0, 1 and 2 reaches the default
        // branch, which needs target to be a View.
        switch (kind) {
            case 0:
                CameraActivity.runLoadTask((CameraActivity) target, flag);
                break;
            case 1:
                com.applovin.exoplayer2.b.g_2.a_2.c((com.applovin.exoplayer2.b.g_2.a_2) target, flag);
                break;
            case 2:
                h_2.p((h_2) target, flag);
                break;
            default:
                ViewUtils.a((View) target, flag);
                break;
        }
    }
}
