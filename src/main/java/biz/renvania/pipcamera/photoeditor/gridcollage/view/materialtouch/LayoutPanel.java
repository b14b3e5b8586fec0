/*
 * Transform panel that snaps near-unit scaling to exactly 1 and can cancel itself through a
 * listener once touches stop. onTouchEvent stamps the time on every event and, when a one-pointer
 * gesture ends, posts a task for 3000 ms later. checkIdleAndCancel compares against that stamp.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch;

import android.os.Handler;
import android.view.MotionEvent;

import biz.renvania.pipcamera.photoeditor.gridcollage.activity.BaseProjectX;

public class LayoutPanel extends MainTransformPanel {
    protected LayoutPanelListener layoutPanelListener;
    private long touchTimestamp = 0;

    public interface LayoutPanelListener {
        void onCancelPanel();
    }

    public LayoutPanel(BaseProjectX baseProjectX) {
        super(baseProjectX);
    }

    public static void dispatchIdleCheck(LayoutPanel panel) {
        panel.checkIdleAndCancel();
    }

    // Cancels the panel only when no touch happened during the delay
    private void checkIdleAndCancel() {
        // Example: a stamp 2000 ms old returns without cancelling, while one 2900 ms old cancels.
        if (System.currentTimeMillis() - this.touchTimestamp < 2800) {
            return;
        }
        this.layoutPanelListener.onCancelPanel();
    }

    @Override
    public void onInit() {
        super.onInit();
    }

    @Override
    public void onPostScale(float scaleX, float scaleY) {
        float newScaleX = scaleX * this.selectMaterial.getTransform().getScale()[0];
        // Only the X product decides the snap. Example: a current scale of 0.996 times a factor of
        // 1.0 is within 0.008 of 1, so both axes are set to exactly 1.
        if (Math.abs(1.0f - newScaleX) < 0.008f) {
            this.selectMaterial.getTransform().setScale(1.0f, 1.0f);
        } else {
            this.selectMaterial.getTransform().postScale(scaleX, scaleY);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        this.touchTimestamp = System.currentTimeMillis();
        LayoutPanelListener layoutPanelListener = this.layoutPanelListener;
        // Actions 1 and 3 are ACTION_UP and ACTION_CANCEL.
        if (layoutPanelListener != null && motionEvent.getPointerCount() == 1 && (motionEvent.getAction() == 1 || motionEvent.getAction() == 3)) {
            new Handler().postDelayed(new DispatchRunnable(this, 1), 3000L);
        }
        return super.onTouchEvent(motionEvent);
    }

    public void setLayoutPanelListener(LayoutPanelListener layoutPanelListener) {
        this.layoutPanelListener = layoutPanelListener;
    }
}
