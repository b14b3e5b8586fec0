package imageview;

/**
 * Listener for a touch down on a TouchImageView (the view keeps none, so no callback is made).
 */
public interface OnDownListener {
}
