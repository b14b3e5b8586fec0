package tls;

import curve.ParameterizedEaseCurve;

/**
 * Shared instance, created once when the interface is first initialized.
 */
public interface FallbackOptionsHolder {
    public static final ParameterizedEaseCurve FALLBACK_OPTIONS = new ParameterizedEaseCurve();
}
