package tls;

import curve.ParameterizedEaseCurve;

/**
 * Shared instance, created once when the interface is first initialized.
 */
public interface DefaultOptionsHolder {
    public static final ParameterizedEaseCurve DEFAULT_OPTIONS = new ParameterizedEaseCurve();
}
