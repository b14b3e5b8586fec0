/*
 * Connects the RecordTextView text editor to CameraActivity's play view and project.
 * openTextEditor pauses playback, builds a new editor at the current play time, registers this
 * object as its listener and shows it as the only child of textLayout. The editor then reads the
 * touch view, the open panel and the play view's translation through the getters here. The copy
 * and delete buttons edit the material tree and send MATERIAL_CHANGE so the view redraws.
 * transYAnimator and colorSelect are the only state kept between calls.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import biz.renvania.ffplayerlibx.ProjectEvent;
import biz.renvania.ffplayerlibx.materials.base.Material;
import biz.renvania.ffplayerlibx.view.MaterialPlayView;
import biz.renvania.ffplayerlibx.view.MaterialTouchView;
import biz.renvania.ffplayerlibx.view.panel.MaterialPanel;
import biz.renvania.ffplayerlibx.view.panel.TransformPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.TextTransformPanel;
import biz.renvania.pipcamera.photoeditor.gridcollage.view.materialtouch.TransPanelButton;

import mobi.alriro.systextlib.RecordTextView;

/**
 * The editor's side of the text editor: RecordTextView selects its text on the play view, moves
 * the play view above the keyboard and opens its colour panels over the screen; the text panel's
 * buttons on the canvas delete, copy and edit a text.
 */
public final class CameraTextListener implements RecordTextView.RecordTextViewListener, TextTransformPanel.TextPanelListener {
    public final CameraActivity activity;
    /**
     * Holds the most recent translation animator, which isHeightAnimPlaying reads. Each
     * animVideoPlayTransY call replaces it with a new one.
     */
    private ObjectAnimator transYAnimator;
    /**
     * Built on the first getColorSelectPopLayout call and kept, so the layer is added to the
     * content view once per listener.
     */
    private FrameLayout colorSelect;

    public CameraTextListener(CameraActivity activity) {
        this.activity = activity;
    }

    /** Opens the text editor on the selected text (create false) or on a new one. */
    void openTextEditor(boolean create) {
        // Playback is paused before the current play time is read and handed to the editor.
        activity.pause();
        activity.recordTextView = new RecordTextView(activity, activity.projectX, activity.playView.getPlayTime(), create, true);
        activity.recordTextView.setListener(this);
        activity.recordTextView.setBackListener(new CameraActivityListener(activity));
        // Clearing first drops any earlier editor, so textLayout holds only the new one.
        activity.textLayout.removeAllViews();
        activity.textLayout.addView(activity.recordTextView);
        activity.textLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void refreshTrackView() {
        // the editor has no track view: a render shows the change
        activity.projectX.notifyProjectEvent(ProjectEvent.REQUEST_RENDER);
    }

    @Override
    public void unSelectMaterial() {
        activity.playView.unSelectMaterial();
    }

    @Override
    public void callSelectMaterial(Material material) {
        // A null material leaves the current selection as it is.
        if (material != null) {
            activity.playView.selectMaterial(material);
        }
    }

    @Override
    public Material getNowSelectedMaterial() {
        // Gives null when no panel is open on the touch view.
        MaterialPanel panel = activity.playView.getTouchView().getNowPanel();
        return panel == null ? null : panel.getSelectMaterial();
    }

    @Override
    public int getAnimVideoPlayTransY() {
        // The float translation is truncated toward zero, so -120.7 is returned as -120.
        return (int) activity.playView.getTranslationY();
    }

    @Override
    public int getStatusBarHeight() {
        return com.bumptech.glide.AppGlobals.statusBarHeight(activity);
    }

    @Override
    public boolean isHeightAnimPlaying() {
        // False before the first animation is made and after the last one has finished.
        return transYAnimator != null && transYAnimator.isRunning();
    }

    @Override
    public View getPlayView() {
        return activity.playView;
    }

    @Override
    public MaterialTouchView getTouchView() {
        return activity.playView.getTouchView();
    }

    @Override
    public MaterialPlayView getMaterialPlayView() {
        return activity.playView.getMaterialPlayView();
    }

    @Override
    public TransformPanel getNowTransformPanel() {
        MaterialPanel panel = activity.playView.getTouchView().getNowPanel();
        // Gives null both when no panel is open and when the open panel is not a TransformPanel.
        return panel instanceof TransformPanel ? (TransformPanel) panel : null;
    }

    @Override
    public void animVideoPlayTransY(int animVideoPlayTransY, Runnable runnable) {
        // With a single value, the animation runs from the current translationY to the given
        // absolute value, so -300 ends with the play view 300 pixels above its layout position.
        transYAnimator = ObjectAnimator.ofFloat(activity.playView, View.TRANSLATION_Y, animVideoPlayTransY);
        transYAnimator.setDuration(200);
        transYAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The runnable may be null. It also runs when the animation is cancelled, because
                // onAnimationEnd is called after cancel too.
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
        transYAnimator.start();
    }

    @Override
    public void closeTextPanelPreview() {
        MaterialPanel panel = activity.playView.getTouchView().getNowPanel();
        // Only a TextTransformPanel has a preview mode. Any other panel, or no panel, is left
        // untouched.
        if (panel instanceof TextTransformPanel) {
            ((TextTransformPanel) panel).setInPreview(false);
        }
    }

    @Override
    public void enableTextPanelPreview() {
        MaterialPanel panel = activity.playView.getTouchView().getNowPanel();
        if (panel instanceof TextTransformPanel) {
            ((TextTransformPanel) panel).setInPreview(true);
        }
    }

    /** A layer over the whole screen, made on first use, for the colour picker and palette chooser. */
    @Override
    public FrameLayout getColorSelectPopLayout() {
        if (colorSelect == null) {
            colorSelect = new FrameLayout(activity);
            // The layer is added hidden and covers the whole content view.
            colorSelect.setVisibility(View.GONE);
            ((ViewGroup) activity.findViewById(android.R.id.content)).addView(colorSelect,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return colorSelect;
    }

    @Override
    public void onClickCopyButton(Material material, TransPanelButton button) {
        Material copy = material.clone();
        // Nothing happens when clone gives null or the material has no parent. Otherwise the copy
        // goes into the same parent and becomes the selection.
        if (copy != null && material.getParent() != null) {
            material.getParent().addChild(copy);
            activity.playView.selectMaterial(copy);
            activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        }
    }

    @Override
    public void onClickEditButton(Material material, TransPanelButton button) {
        // The material argument is not passed on. The editor opens with create false, as it does
        // for a double tap.
        openTextEditor(false);
    }

    @Override
    public void onClickDelButton(Material material, TransPanelButton button) {
        // A material with no parent is left in place and stays selected.
        if (material.getParent() != null) {
            material.getParent().delChild(material);
            activity.playView.unSelectMaterial();
            activity.projectX.notifyProjectEvent(ProjectEvent.MATERIAL_CHANGE);
        }
    }

    @Override
    public void onDoubleTap(Material material) {
        openTextEditor(false);
    }
}
