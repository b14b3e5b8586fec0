package app.listener;

/**
 * Owner of a gradient gallery (ColorGradientGalleryView.setListener keeps none, so no callback is
 * made through it).
 */
public interface GradientListener {
}
