/*
 * Caches the clear frame, bottom image and bordered swatch of a text color cell, which
 * ColorAdapter keeps in the view tag.
 */
package mobi.alriro.lib.sysbackground.color;

import android.widget.FrameLayout;

import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.lib.view.image.NiceImageView;

public final class TextColorItemHolder
{
    public FrameLayout clearView;
    public NiceImageView bottomView;
    public BorderImageView borderView;
}
