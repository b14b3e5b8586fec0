/*
 * Converts the time since an elapsedRealtimeNanos reading into milliseconds.
 */
package app.cache;

import android.os.SystemClock;

public abstract class ElapsedTimer {
    public static final int ZERO = 0;
    public static final double NANOS_TO_MILLIS = 1.0 / Math.pow(10, 6);

    public static double elapsedMillis(long nanosTime) {
        // A start 2,500,000 ns earlier gives 2.5 ms.
        return (SystemClock.elapsedRealtimeNanos() - nanosTime)
                * NANOS_TO_MILLIS;
    }
}
