/*
 * Forwards a selection made in a color gallery's adapter view to that gallery's listeners. The
 * mode decides how the wrapped FrameLayout is cast and which ColorPalette table turns the selected
 * position into a color. That color goes to the gallery's selectListener through onColorChanged.
 * It is also written into the gradientColors array of the gallery's changeListener: slot 0 when
 * the gallery is that view's topGallery, slot 1 when it is its bottomGallery.
 */
package app.colorpicker;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import mobi.alriro.lib.sysbackground.color.ColorPalette;
import mobi.alriro.lib.sysbackground.widget.colorgallery.ColorGalleryView;
import mobi.alriro.lib.sysbackground.widget.colorgallery.TextColorGalleryView;
import mobi.alriro.lib.sysbackground.widget.colorgradient.ColorGradientGalleryView;

public final class ColorSelectListener
        implements AdapterView.OnItemSelectedListener
{


    /**
     * Mode 0 requires layout to be a ColorGalleryView, and any other value requires a
     * TextColorGalleryView, because onItemSelected casts it that way on every selection.
     */
    public ColorSelectListener(FrameLayout layout, int mode)
    {
        this.mode = mode;
        this.layout = layout;
    }

    @Override
    public final void onItemSelected(AdapterView adapterview,
                                     View view,
                                     int position,
                                     long id)
    {
        int mode = this.mode;
        FrameLayout layout = this.layout;

        switch (mode)
        {
            // Gallery mode looks the position up with ColorPalette.getGalleryColor for both
            // listeners.
            case 0:
                ColorGalleryView galleryView = (ColorGalleryView) layout;
                if (galleryView.selectListener != null)
                {
                    galleryView.selectListener.onColorChanged(ColorPalette.getGalleryColor(position));
                }
                if (galleryView.changeListener != null)
                {
                    int galleryColor = ColorPalette.getGalleryColor(position);

                    // changeListener is cast to ColorGradientGalleryView, so any other listener
                    // type fails with a ClassCastException here. The two identity checks are
                    // independent, so a gallery set as both top and bottom writes both slots.
                    int[] gradientColors = ((ColorGradientGalleryView) galleryView.changeListener).gradientColors;
                    if (galleryView == ((ColorGradientGalleryView) galleryView.changeListener).topGallery)
                    {
                        gradientColors[0] = galleryColor;
                    }

                    if (galleryView == ((ColorGradientGalleryView) galleryView.changeListener).bottomGallery)
                    {
                        gradientColors[1] = galleryColor;
                    }
                }
                break;
            // Every mode other than 0 takes the text-color path through ColorPalette.getTextColor.
            default:
                TextColorGalleryView textView = (TextColorGalleryView) layout;
                if (textView.selectListener != null)
                {
                    int textColor;
                    // Position 0 sends Color.TRANSPARENT only to the select listener.
                    // The change listener below still receives ColorPalette.getTextColor(0).
                    if (position == 0)
                        textColor = Color.TRANSPARENT;
                    else
                        textColor = ColorPalette.getTextColor(position);

                    textView.selectListener.onColorChanged(textColor);
                }
                if (textView.changeListener != null)
                {
                    int textColor = ColorPalette.getTextColor(position);

                    int[] gradientColors = ((ColorGradientGalleryView) textView.changeListener).gradientColors;
                    if ((FrameLayout) textView == ((ColorGradientGalleryView) textView.changeListener).topGallery)
                    {
                        gradientColors[0] = textColor;
                    }

                    if ((FrameLayout) textView == ((ColorGradientGalleryView) textView.changeListener).bottomGallery)
                    {
                        gradientColors[1] = textColor;
                    }
                }
                break;
        }

    }

    /**
     * Losing the selection clears nothing; the last color sent stays with the listeners and in the
     * gradient array.
     */
    @Override
    public final void onNothingSelected(AdapterView adapterview)
    {

    }

    public final FrameLayout layout;
    public final int mode;
}
