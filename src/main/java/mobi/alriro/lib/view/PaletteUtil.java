package mobi.alriro.lib.view;

import android.graphics.Color;

import androidx.palette.graphics.Palette;

import mobi.alriro.lib.view.layout.OnPaletteListener;

/**
 * Shared receiver of background palette generation; hands the result to the listener set last.
 */
public class PaletteUtil implements Palette.PaletteAsyncListener {
    public static PaletteUtil instance;
    public OnPaletteListener listener;

    /**
     * The main colour is the most populous swatch, the second the vibrant one (or the main colour
     * when there is none); p is the main swatch's share of all sampled pixels.
     */
    @Override
    public void onGenerated(Palette palette) {
        if (palette == null || listener == null) {
            return;
        }
        Palette.Swatch main = palette.getDominantSwatch();
        if (main == null) {
            return;
        }
        int secondary = palette.getVibrantColor(main.getRgb());
        int total = 0;
        for (Palette.Swatch swatch : palette.getSwatches()) {
            total += swatch.getPopulation();
        }
        float p = total == 0 ? 0f : main.getPopulation() / (float) total;
        listener.onPalette(main.getRgb(), secondary == 0 ? Color.TRANSPARENT : secondary, p);
    }
}
