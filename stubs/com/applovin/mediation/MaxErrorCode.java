// Stand-in for AppLovin MAX (com.applovin.mediation.MaxErrorCode): the SDK's no-fill code, with
// which the stand-in answers every load.
package com.applovin.mediation;

public final class MaxErrorCode {

    public static final int NO_FILL = 204;

    /** The error every stand-in load fails with. */
    public static final MaxError NO_FILL_ERROR = new MaxError() {
        @Override
        public int getCode() {
            return NO_FILL;
        }

        @Override
        public String getMessage() {
            return "No Fill";
        }
    };

    private MaxErrorCode() {
    }
}
