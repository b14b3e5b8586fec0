/*
 * Serialized form written in place of DefaultRandomSource; readResolve turns any deserialized copy
 * into RandomSourceBase.Default.
 */
package random;

import java.io.Serializable;

public final class SerializedRandomSource implements Serializable {

    public static final SerializedRandomSource INSTANCE = new SerializedRandomSource();
    private static final long serialVersionUID = 0;

    private final Object readResolve() {
        return RandomSourceBase.Default;
    }
}
