/*
 * Base for the text-editing tool fragments. It reads the edited text's ProjectX and TextMaterial
 * from RecordTextView.geNowTextView() on every call instead of holding them, and returns null or
 * does nothing when no text is current. A button press goes through btnSetClick, which applies the
 * value through the updateBtn hook, vibrates, asks the project to re-render, fires changeListener
 * and records a keyframe, in that order. onAttach must run before btnSetClick or
 * setShowAnimToView, because it sets the activity and vibrator they use. Subclasses supply their
 * tab icon view through getTab.
 */
package mobi.alriro.systextlib.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Vibrator;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.ProjectX;
import biz.renvania.ffplayerlibx.keyframe.KeyframeLayerMaterial;
import biz.renvania.ffplayerlibx.materials.TextMaterial;

import keyframe.KeyframeUtils;
import mobi.alriro.systextlib.R;
import mobi.alriro.systextlib.RecordTextView;
import mobi.alriro.systextlib.view.CustomerBtn;

public abstract class BaseFragment extends Fragment {

    protected final float TEXT_OPACITY_MAX_VALUE = 255f;
    protected final int TEXT_DEFAULT_MIN_VALUE = 0;
    protected final int TEXT_OPACITY_STEP = 10;
    protected final float TEXT_DEFAULT_MAX_MAPPING_VALUE = 100f;
    protected Vibrator vibrator;
    protected FragmentActivity activity;
    protected TextChangeListener changeListener;
    protected TextMaterial defaultTextMaterial = new TextMaterial();

    /**
     * Each tool starts with a placeholder material and a default listener; setChangeListener
     * replaces that listener.
     */
    public BaseFragment() {
        defaultTextMaterial.setText("defaultText");
        // By default, a change refreshes the point status of the parent color editor
        changeListener = () -> {
            if (getParentFragment() instanceof TextColorEditFragment) {
                ((TextColorEditFragment) getParentFragment()).updatePointStatus();
            }
        };
    }

    public float numRangeMapping(float value, float left1, float right1, float left2, float right2) {
        return 0;
    }

    public void invalidate() {
    }

    /**
     * Returns early when no text is being edited, so nothing vibrates or renders. Otherwise the
     * value is applied first, so the render request and the listener see the updated material, and
     * then a keyframe is added at the current play time.
     */
    public void btnSetClick(int waveValue, TextView textView, float clickBtnValue) {
        if (getTextMaterial() == null) {
            return;
        }
        updateBtn(waveValue, clickBtnValue);
        vibrator.vibrate(30);
        if (getProjectX() != null) {
            getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        }
        if (changeListener != null) {
            changeListener.change();
        }
        updateKeyFrame();
    }

    /**
     * Does nothing here. Both btnSetClick overloads call it first, so a tool that overrides it
     * applies the button's value to the material at this point.
     */
    public void updateBtn(int waveValue, float clickBtnValue) {

    }

    /**
     * Runs the same sequence as the overload above, for callers that have no TextView.
     */
    public void btnSetClick(int waveValue, float clickBtnValue) {
        if (getTextMaterial() == null) {
            return;
        }
        updateBtn(waveValue, clickBtnValue);
        vibrator.vibrate(30);
        if (getProjectX() != null) {
            getProjectX().notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
        }
        if (changeListener != null) {
            changeListener.change();
        }
        updateKeyFrame();
    }

    /**
     * Swaps the button icon only when the resource's drawable differs from the current one,
     * compared by constant state, so pressing into the same state twice does not reset the image.
     * Does nothing when the fragment has no context or when either drawable is null.
     */
    public void changeBtn(CustomerBtn imageView, int rid) {
        if (getContext() != null) {
            Drawable source = imageView.getDrawable();
            Drawable dest = ContextCompat.getDrawable(getContext(), rid);
            if (source != null && dest != null) {
                if (!source.getConstantState().equals(dest.getConstantState())) {
                    imageView.setImageDrawable(dest);
                }
            }
        }
    }

    public abstract View getTab();

    /**
     * Returns null when no text view is currently recorded, which is why btnSetClick checks the
     * result before notifying.
     */
    public ProjectX getProjectX() {
        RecordTextView textView = RecordTextView.geNowTextView();
        if (textView == null) {
            return null;
        }
        return textView.getProjectX();
    }

    public TextMaterial getTextMaterial() {
        RecordTextView textView = RecordTextView.geNowTextView();
        if (textView == null) {
            return null;
        }
        return textView.getTextMaterial();
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // Assumes the host is a FragmentActivity; the vibrator fetched here is the one btnSetClick
        // uses.
        activity = (FragmentActivity) context;
        vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Only fires the change listener, which by default makes a parent TextColorEditFragment
     * refresh its point status.
     */
    public void resetUI() {
        if (changeListener != null) {
            changeListener.change();
        }
    }

    public void setChangeListener(TextChangeListener listener) {
        changeListener = listener;
    }

    /**
     * Sets the up_show_anim entrance with a decelerating interpolator; clearAnimation drops any
     * animation already on the view first.
     */
    public void setShowAnimToView(View view) {
        if (view != null) {
            Animation animation = AnimationUtils.loadAnimation(activity, R.anim.up_show_anim);
            animation.setInterpolator(new DecelerateInterpolator());
            view.clearAnimation();
            view.setAnimation(animation);
        }
    }

    /**
     * Records a keyframe at the text view's current play time, but only when the text's wrapper
     * already carries a keyframe material; otherwise the edit changes the material without adding
     * a keyframe.
     */
    public void updateKeyFrame() {
        RecordTextView textView = RecordTextView.geNowTextView();
        if (textView == null) {
            return;
        }
        KeyframeLayerMaterial keyframeLayerMaterial = KeyframeUtils.getKeyframeMaterial(textView.getTextWrapper());
        if (keyframeLayerMaterial != null) {
            keyframeLayerMaterial.addKeyframe(textView.getPlayTime());
        }
    }

    public interface TextChangeListener {
        void change();
    }

    /**
     * Forwards a click only while the view is enabled, so clicks that still reach a disabled view
     * are dropped.
     */
    public static class ClickEnableListener implements View.OnClickListener {

        View.OnClickListener onClickListener;

        public ClickEnableListener(View.OnClickListener onClickListener) {
            this.onClickListener = onClickListener;
        }

        @Override
        public void onClick(View v) {
            if (!v.isEnabled()) {
                return;
            }
            if (onClickListener != null) {
                onClickListener.onClick(v);
            }
        }
    }
}
