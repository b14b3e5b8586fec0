package threading;

import cache.FileHelper;

public interface ThrowableStrategies {
	/**
	 * The uncaught-throwable strategy of the loader threads: code 12, which logs the throwable.
	 */
	FileHelper DEFAULT_STRATEGY = new  FileHelper(12);
}
