/*
 * Holds a track choice by language and label, or the switched-off DISABLED choice.
 */
package app.common.helpers

data class TrackChoice(
    val language: String?,
    val label: String?,
    val off: Boolean
) {
    companion object { val DISABLED = TrackChoice(null, null, true) }
}
