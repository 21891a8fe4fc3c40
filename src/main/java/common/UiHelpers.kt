/*
 * Small text helpers of the video player's bottom bar and settings menu.
 */
package common

object UiHelpers {
    /** prefix followed by n, e.g. withNumber(3, "Áudio ") = "Áudio 3". */
    fun withNumber(n: Int, prefix: String): String = prefix + n

    /** a followed by b. */
    fun joinText(a: String?, b: String): String = a + b
}
