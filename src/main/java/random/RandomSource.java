/*
 * Adapts a java.util.Random supplied by subclasses; nextBoundedInt returns values from 0 up to but
 * excluding 2147418112.
 */
package random;

import java.util.Random;

public abstract class RandomSource extends RandomSourceBase {
	public abstract Random getRandom();

	@Override // random.RandomSourceBase
	public final int nextBoundedInt() {
		return getRandom().nextInt(2147418112);
	}

	@Override // random.RandomSourceBase
	public final int nextInt() {
		return getRandom().nextInt();
	}
}
