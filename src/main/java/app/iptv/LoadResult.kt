/*
 * Outcome of loading a list's content: LoadSuccess, or FailedState with the message to show.
 */
package app.iptv

sealed class LoadResult

object LoadSuccess : LoadResult()

data class FailedState(val message: String) : LoadResult()
