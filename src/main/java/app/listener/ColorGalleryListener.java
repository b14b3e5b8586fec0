package app.listener;

/**
 * Marker of a colour gallery's owner (kept by the gallery views and handed back to the colour
 * select listener).
 */
public interface ColorGalleryListener {
}
