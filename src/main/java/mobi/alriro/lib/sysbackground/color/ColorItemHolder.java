/*
 * Caches the three image views of a gallery color cell so ColorAdapter can reuse them through the
 * view tag.
 */
package mobi.alriro.lib.sysbackground.color;

import mobi.alriro.lib.view.image.BorderImageView;
import mobi.alriro.lib.view.image.NiceImageView;

public final class ColorItemHolder
{
    public NiceImageView topView;
    public NiceImageView bottomView;
    public BorderImageView borderView;


    public ColorItemHolder()
    {
    }
}
