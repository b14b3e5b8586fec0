package mobi.alriro.lib.view.layout;

/**
 * Receives the colours picked out of a picture: its main colour, a second one, and the share of
 * the picture the main colour covers.
 */
public interface OnPaletteListener {
    void onPalette(int mainColor, int secondaryColor, float p);
}
