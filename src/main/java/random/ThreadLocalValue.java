/*
 * Per-thread value created on first get: type 0 gives a Random, and any other type a US-locale GMT
 * date formatter. Each thread gets its own instance because SimpleDateFormat is not thread-safe.
 */
package random;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.Random;

public final class ThreadLocalValue extends ThreadLocal {
	public final int type;

	public ThreadLocalValue(int type) {
		this.type = type;
	}

	@Override // java.lang.ThreadLocal
	public final Object initialValue() {
		switch (this.type) {
			case 0:
				return new Random();
			default:
				DateFormat format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
				// Non-lenient parsing rejects out-of-range fields such as day 32 instead of
				// rolling them into the next month.
				format.setLenient(false);
				format.setTimeZone(http.HttpCommon.GMT);
				return format;
		}
	}
}
