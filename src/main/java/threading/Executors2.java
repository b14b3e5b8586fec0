package threading;

import cache.BitmapCache;

public interface Executors2 {
	/**
	 * Interface fields are implicitly static final, so every user shares this one cache instance.
	 */
	BitmapCache DEFAULT_FACTORY = new  BitmapCache(12);
}
