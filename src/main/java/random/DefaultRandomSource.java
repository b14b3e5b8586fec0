/*
 * Default random source that forwards every call to RandomSourceBase.Secure and does not store its
 * constructor argument. Serialization writes SerializedRandomSource.INSTANCE, which reads back as
 * the shared RandomSourceBase.Default.
 */
package random;

import java.io.Serializable;

public final class DefaultRandomSource extends RandomSourceBase implements Serializable {
    public DefaultRandomSource(int i) {
    }

    private Object writeReplace() {
        return SerializedRandomSource.INSTANCE;
    }

    @Override // random.RandomSourceBase
    public final int nextBoundedInt() {
        return RandomSourceBase.Secure.nextBoundedInt();
    }

    @Override // random.RandomSourceBase
    public final int nextInt() {
        return RandomSourceBase.Secure.nextInt();
    }
}
