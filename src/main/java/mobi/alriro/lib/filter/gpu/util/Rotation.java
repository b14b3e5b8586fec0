/*
 * Maps each quarter-turn constant to its angle in degrees and an integer angle back to a constant,
 * with NORMAL standing for 0.
 */
package mobi.alriro.lib.filter.gpu.util;

public enum Rotation {
    NORMAL, ROTATION_90, ROTATION_180, ROTATION_270;

    public int asInt() {
        switch (this) {
            case ROTATION_90:
                return 90;
            case ROTATION_180:
                return 180;
            case ROTATION_270:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * Only 90, 180, 270 and -90 map to a turn, and -90 gives ROTATION_270; any other value, such
     * as 360 or -180, gives NORMAL.
     */
    public static Rotation fromInt(int rotation) {
        switch (rotation) {
            case 90:
                return ROTATION_90;
            case 180:
                return ROTATION_180;
            case 270:
            case -90:
                return ROTATION_270;
            default:
                return NORMAL;
        }
    }
}
