/*
 * Provides a shared function object whose invocation always returns null.
 */
package app.guide.util

object NullLambda : () -> Any? {
    override fun invoke(): Any? = null
}
