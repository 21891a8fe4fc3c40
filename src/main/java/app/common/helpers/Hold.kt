/*
 * An Outcome case that carries only a textual reason.
 */
package app.common.helpers

data class Hold(val reason: String) : Outcome()
