package suppression

import java.lang.reflect.Method

object SuppressedMethods {

    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        addSuppressedMethod = methods.firstOrNull {
            it.name == "addSuppressed" && it.parameterTypes.size == 1 && it.parameterTypes[0] == Throwable::class.java
        }
        // getSuppressed is looked up as well, but the result is not kept.
        for (element in methods) {
            if (element.name == "getSuppressed") {
                break
            }
        }
    }

}
