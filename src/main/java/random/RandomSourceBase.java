/*
 * Abstract int source with two shared instances. Default is created before Secure, which is
 * harmless because Default reads Secure only when called.
 */
package random;

import platform.RandomProvider;

public abstract class RandomSourceBase {

    public static final DefaultRandomSource Default = new DefaultRandomSource(0);

    public static final RandomSourceBase Secure = RandomProvider.INSTANCE.defaultRandom();

    public abstract int nextBoundedInt();

    public abstract int nextInt();
}
