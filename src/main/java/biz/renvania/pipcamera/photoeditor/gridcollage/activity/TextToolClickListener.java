/*
 * Click listener with no target, used for root views of the text tool fragments and a few other
 * views: kind picks one of fourteen static handlers, each of which receives only the clicked view.
 */
package biz.renvania.pipcamera.photoeditor.gridcollage.activity;

import android.view.View;

import mobi.alriro.systextlib.fragment.CollectFragment;
import mobi.alriro.systextlib.fragment.HistoryFragment;
import mobi.alriro.systextlib.fragment.NullFragment;
import mobi.alriro.systextlib.fragment.RecordFragment;
import mobi.alriro.systextlib.fragment.TextAnimEditFragment;
import mobi.alriro.systextlib.fragment.TextBubbleEditFragment;
import mobi.alriro.systextlib.fragment.TextColorEditFragment;
import mobi.alriro.systextlib.fragment.TextCurveEditFragment;
import mobi.alriro.systextlib.fragment.TextFontEditFragment;
import mobi.alriro.systextlib.fragment.TextSignatureEditFragment;
import mobi.alriro.systextlib.fragment.TextSpacingEditFragment;
import mobi.alriro.systextlib.view.ColorChangeSelectorViewNew;
import mobi.alriro.systextlib.view.CustomerBar;

public final class TextToolClickListener implements View.OnClickListener {
    /**
     * The only state; since no target is stored, the handlers can act only on the view they
     * receive.
     */
    public final int kind;

    public TextToolClickListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // Kind 0 belongs to the camera screen, 1 to 11 to text editing fragments and 12 to the
        // color selector view; every other value, such as 13 or -1, goes to CustomerBar.
        switch (kind) {
            case 0:
                CameraActivity.noopClick(view);
                break;
            case 1:
                // Kinds 1 to 5 use handleRootClick, 6 to 9 onRootClick, and 10 and 11
                // onRootLayoutClick; the method name differs per fragment, so a new case must call
                // that fragment's own name.
                CollectFragment.handleRootClick(view);
                break;
            case 2:
                HistoryFragment.handleRootClick(view);
                break;
            case 3:
                NullFragment.handleRootClick(view);
                break;
            case 4:
                RecordFragment.handleRootClick(view);
                break;
            case 5:
                TextAnimEditFragment.handleRootClick(view);
                break;
            case 6:
                TextBubbleEditFragment.onRootClick(view);
                break;
            case 7:
                TextColorEditFragment.onRootClick(view);
                break;
            case 8:
                TextCurveEditFragment.onRootClick(view);
                break;
            case 9:
                TextFontEditFragment.onRootClick(view);
                break;
            case 10:
                TextSignatureEditFragment.onRootLayoutClick(view);
                break;
            case 11:
                TextSpacingEditFragment.onRootLayoutClick(view);
                break;
            case 12:
                ColorChangeSelectorViewNew.ignoreClick(view);
                break;
            default:
                CustomerBar.onRootClick(view);
                break;
        }
    }
}
