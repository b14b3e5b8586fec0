/*
 * Adapts TextSeekBar progress and touch callbacks to the shadow fragment. The value given at
 * construction picks which offset a progress change updates. Touch start and stop go to
 * SeekListenerHelper along with this listener and the bar.
 */
package mobi.alriro.systextlib.fragment;

import mobi.alriro.systextlib.SeekListenerHelper;
import mobi.alriro.systextlib.TextSeekBar;

public final class TextShadowSeekListener implements TextSeekBar.OnSeekChangeListener {

    public final int type;
    public final TextShadowFragment fragment;

    /**
     * There is one instance per seek bar. Both fields are final, so the routing cannot change
     * after the listener is attached.
     */
    public TextShadowSeekListener(TextShadowFragment textShadowFragment, int type) {
        this.type = type;
        this.fragment = textShadowFragment;
    }

    @Override
    public final void onProgressChanged(float progress) {
        // Type 0 sets the x offset. Every other value, not only 1, sets the y offset.
        switch (this.type) {
            case 0:
                TextShadowFragment.dispatchXOffset(this.fragment, progress);
                return;
            default:
                TextShadowFragment.dispatchYOffset(this.fragment, progress);
                return;
        }
    }

    @Override
    public final void onStartTrackingTouch(TextSeekBar.CustomerSeekBar customerSeekBar) {
        // Both branches make the same call, so type has no effect on tracking; only
        // onProgressChanged depends on it.
        switch (this.type) {
            case 0:
                SeekListenerHelper.startTracking(this, customerSeekBar);
                return;
            default:
                SeekListenerHelper.startTracking(this, customerSeekBar);
                return;
        }
    }

    @Override
    public final void onStopTrackingTouch(TextSeekBar.CustomerSeekBar customerSeekBar) {
        switch (this.type) {
            case 0:
                SeekListenerHelper.stopTracking(this, customerSeekBar);
                return;
            default:
                SeekListenerHelper.stopTracking(this, customerSeekBar);
                return;
        }
    }
}
