package suppression.jdk19

import suppression.ReflectionSuppressor

open class Jdk19Suppressor : ReflectionSuppressor() {

    final override fun addSuppressed(cause: Throwable, exception: Throwable) {
        val majorVersion = PlatformVersion.major
        // Below version 19 the reflective path of the base class is used.
        if (majorVersion == null || majorVersion >= 19) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }
}
