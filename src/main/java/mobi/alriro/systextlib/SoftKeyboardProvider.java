/*
 * Measures the soft keyboard's height with an invisible, zero-width, full-height popup whose
 * visible frame shrinks when the keyboard opens. The first layout after showing stores the bottom
 * edge as heightMax, and each later layout reports heightMax minus the new bottom. Call
 * setListener before init so the first-layout callback is not missed.
 */
package mobi.alriro.systextlib;

import android.app.Activity;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.PopupWindow;

import java.lang.ref.WeakReference;

public class SoftKeyboardProvider extends PopupWindow implements ViewTreeObserver.OnGlobalLayoutListener {
    private final WeakReference<Activity> weakActivity;
    private final View rootView;
    private SoftKeyboardHeightListener listener;
    private int heightMax;
    private boolean firstGlobal = true;

    public SoftKeyboardProvider(Activity activity) {
        super(activity);
        weakActivity = new WeakReference<>(activity);
        rootView = new View(activity);
        setContentView(rootView);
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setWidth(0);
        setHeight(WindowManager.LayoutParams.MATCH_PARENT);
        // INPUT_METHOD_NEEDED lets the keyboard resize the popup, which is what makes the visible
        // frame change.
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Removing the layout listener stops height reports once the popup is gone.
        rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    public int getHeightMax() {
        return heightMax;
    }

    public SoftKeyboardProvider init() {
        if (!isShowing()) {
            // The activity must still be alive here; posting puts the show off until the decor
            // view's queue runs it.
            View parentView = weakActivity.get().getWindow().getDecorView();
            parentView.post(() -> {
                showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
            });
        }

        return this;
    }


    @Override
    public void onGlobalLayout() {
        Rect r = new Rect();
        // r will be populated with the coordinates of your view that area still visible.
        rootView.getWindowVisibleDisplayFrame(r);
        // For example, heightMax 2000 and a bottom of 1200 with the keyboard open gives 800, and
        // closing the keyboard reports 0. The first layout always reports 0.
        int heightDiff = firstGlobal ? 0 : heightMax - (r.bottom);
        if (firstGlobal) {
            heightMax = r.bottom;
            if (listener != null) {
                listener.onFirstGlobalLayout();
            }
            firstGlobal = false;
        }
        if (listener != null) {
            listener.onHeightChanged(heightDiff);
        }
    }

    public SoftKeyboardProvider setListener(SoftKeyboardHeightListener listener) {
        this.listener = listener;
        return this;
    }

    // Entry point of DispatchRunnable (default kind): the deferred show of init().
    static void showDeferred(SoftKeyboardProvider provider, View parentView) {
        provider.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
    }

    public interface SoftKeyboardHeightListener {

        /**
         * 包括弹出和收起，返回的是键盘的相对高度，弹起是正数
         */
        void onHeightChanged(int heightDifferent);

        void onFirstGlobalLayout();
    }
}
