package random.jdk;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import random.RandomSource;

/**
 * Random numbers from the platform's ThreadLocalRandom of the calling thread.
 */
public final class PlatformRandom extends RandomSource {
    @Override
    public Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
