/*
 * Runnable carrying a flag and two objects whose types depend on kind. Kind 0 finishes the
 * CameraActivity after its exit dialog. Kind 1 and every other value pass the flag and casts of
 * target and extra to two static l_2 calls.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import app.rate.ExitDialog;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRequestListener;
import com.applovin.mediation.MaxAdRevenueListener;

public final class DeferredAdRunnable implements Runnable {
    public final int kind;
    public final boolean flag;
    public final Object target;
    public final Object extra;

    /**
     * Shortcut for the camera exit case; kind is fixed at 0, so the typed parameters always match
     * the casts in run.
     */
    public DeferredAdRunnable(CameraActivity target, boolean flag, ExitDialog extra) {
        kind = 0;
        this.target = target;
        this.flag = flag;
        this.extra = extra;
    }

    /**
     * General form with a different parameter order from the shortcut; target and extra go
     * unchecked until run casts them. For example, kind 1 needs a MaxAdRequestListener target and
     * a String extra.
     */
    public DeferredAdRunnable(Object target, int kind, Object extra, boolean flag) {
        this.kind = kind;
        this.flag = flag;
        this.target = target;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (kind) {
            case 0:
                CameraActivity.finishAfterDialog((CameraActivity) target, flag, (ExitDialog) extra);
                break;
            case 1:
                com.applovin.impl.sdk.utils.l_2.j(flag, (MaxAdRequestListener) target, (String) extra);
                break;
            default:
                com.applovin.impl.sdk.utils.l_2.E(flag, (MaxAdRevenueListener) target, (MaxAd) extra);
                break;
        }
    }
}
