/*
 * Holds one guide entry with start and stop in epoch milliseconds.
 */
package app.common.helpers

data class Programme(
    val channel: String,
    val start: Long,
    val stop: Long,
    val title: String,
    val desc: String
)
