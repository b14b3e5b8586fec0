package platform;

import app.platform.PlatformFactory;
import random.RandomSourceBase;
import suppression.ReflectionSuppressor;

/**
 * Hands out the random source of the platform's implementations.
 */
public final class RandomProvider {
    public static final RandomProvider INSTANCE = new RandomProvider();

    private final ReflectionSuppressor implementations = new PlatformFactory();

    public RandomSourceBase defaultRandom() {
        return implementations.newFallback();
    }
}
