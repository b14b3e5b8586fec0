/*
 * One class implementing three unrelated listener interfaces over a single Object target. Each
 * callback casts target to its own type, so an instance only works for the interface matching the
 * object it was built with.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.animation.Animator;

import androidx.core.view.accessibility.AccessibilityManagerCompat;

import com.google.android.material.animation.AnimatableView;
import com.google.android.material.search.SearchBar;

public final class ProjectChangeListener implements MyProjectX.OutTypeChangeListener, AccessibilityManagerCompat.TouchExplorationStateChangeListener, AnimatableView.Listener {
    public final Object target;

    public ProjectChangeListener(Object target) {
        this.target = target;
    }

    @Override
    public void onChange(ProjectTime.ProjectOutType projectOutType) {
        MyProjectX.onProjectOutTypeChanged((MyProjectX) target, projectOutType);
    }

    @Override
    public void onTouchExplorationStateChanged(boolean enabled) {
        SearchBar.a((SearchBar) target, enabled);
    }

    /**
     * Starts the stored Animator each time the animatable view reports that its animation ended.
     */
    @Override
    public void onAnimationEnd() {
        ((Animator) target).start();
    }
}
