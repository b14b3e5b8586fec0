package easing;

import ease.EaseCurve;

/**
 * Cubic ease-out curve: fast at the start, slowing to a stop at the end. ShadowSeekBar builds it
 * with the tag 12 for the snap of its handle.
 */
public class CubicEaseOutCurve implements EaseCurve {
    public final int kind;

    public CubicEaseOutCurve(int kind) {
        this.kind = kind;
    }

    @Override
    public double x(double t, double distance, double duration) {
        if (duration <= 0) {
            return distance;
        }
        double p = Math.min(1d, Math.max(0d, t / duration)) - 1d;
        return distance * (p * p * p + 1d);
    }
}
