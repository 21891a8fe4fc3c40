/*
 * A UiState variant carrying loaded data of any type, possibly null.
 */
package app.player

internal data class ReadyState(
    val data: Any?,
) : UiState
