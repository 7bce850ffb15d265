/*
 * Attaches a suppressed exception to a cause through Throwable.addSuppressed(Throwable), found by
 * reflection. The method is looked up once, when AddSuppressedMethod initialises, and if it is
 * absent the call does nothing.
 */
package exception.reflect

import java.lang.reflect.Method

internal open class ReflectiveThrowableSuppressor {
    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        AddSuppressedMethod.addSuppressedMethod?.invoke(cause, exception);
    }

    object AddSuppressedMethod {
        @JvmField val addSuppressedMethod: Method?

        init {
            val methods = Throwable::class.java.methods
            addSuppressedMethod = methods.find {
                it.name == "addSuppressed" && it.parameterTypes.singleOrNull() == Throwable::class.java
            }
            // looked up, but the result is not used
            methods.find { it.name == "getSuppressed" }
        }
    }
}
