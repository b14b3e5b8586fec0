package random;

import java.util.Random;

/**
 * Random numbers from one java.util.Random per thread, for platforms without a thread-local
 * generator of their own.
 */
public final class DefaultStrategy extends RandomSource {
    private final ThreadLocalValue implStorage = new ThreadLocalValue(0);

    @Override
    public Random getRandom() {
        return (Random) implStorage.get();
    }
}
