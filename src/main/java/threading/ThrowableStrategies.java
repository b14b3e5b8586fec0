package threading;

import cache.BitmapCache;

public interface ThrowableStrategies {
	/**
	 * The uncaught-throwable strategy of the loader threads: code 12, which logs the throwable.
	 */
	BitmapCache DEFAULT_STRATEGY = new  BitmapCache(12);
}
