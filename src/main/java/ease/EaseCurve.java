package ease;

/**
 * An easing curve: how far along a distance a movement is at a point of its duration.
 */
public interface EaseCurve {
    /**
     * The position (0 to distance) at time t of a movement lasting duration.
     */
    double x(double t, double distance, double duration);
}
