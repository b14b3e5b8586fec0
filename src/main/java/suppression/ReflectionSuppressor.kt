/*
 * Adds a suppressed exception through a reflectively found Throwable.addSuppressed, doing nothing
 * if absent, and supplies DefaultStrategy as fallback random source.
 */
package suppression

import random.DefaultStrategy
import random.RandomSourceBase

open class ReflectionSuppressor {

    /**
     * 通过反射调用addSuppressed
     */
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        val addSuppressed = SuppressedMethods.addSuppressedMethod
        addSuppressed?.invoke(cause, exception)
    }

    open fun newFallback(): RandomSourceBase {
        return DefaultStrategy()
    }
}
