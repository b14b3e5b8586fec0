package imageview;

/**
 * Direction in which a ScrollingImageView moves its image.
 */
public enum ScrollOrientation {
    VERTICAL, HORIZONTAL
}
