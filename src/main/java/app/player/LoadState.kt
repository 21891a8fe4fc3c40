/*
 * What the player overlay shows over a stream: Playing, Retrying(attempt, reason) or
 * Failed(reason). RetryController publishes it; ComposeHelpers.RetryOverlay draws it.
 */
package app.player

interface LoadState

/** The same status under the name RetryController gives it. */
typealias PlaybackStatus = LoadState

object Playing : LoadState {
    override fun toString(): String = "Playing"
}
