/*
 * Supplies the fallback random source for the Jdk19Suppressor base: DefaultStrategy when the SDK
 * level is known and below 34, otherwise PlatformRandom. For example, 33 gives DefaultStrategy and
 * 34 gives PlatformRandom.
 */
package app.platform;

import random.DefaultStrategy;
import random.RandomSourceBase;
import random.jdk.PlatformRandom;

import suppression.jdk19.Jdk19Suppressor;

public class PlatformFactory extends Jdk19Suppressor {

    @Override
    public final RandomSourceBase newFallback() {
        Integer sdkVersion = SdkVersion.value;
        // an unknown SDK version counts as 34 or newer
        return (sdkVersion != null && sdkVersion.intValue() < 34) ? new DefaultStrategy() : new PlatformRandom();
    }
}
