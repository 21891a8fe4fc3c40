/*
 * onPreferSoftware of the video player's RetryController (kind 17): after the first decode error
 * the decoders opened next (on the retry) are chosen software first. VideoPlayerScreen clears the
 * flag again when it builds a new player.
 */
package common

import app.player.DecoderSelector

class StateCallback(private val kind: Int) : () -> Unit {
    override fun invoke() {
        DecoderSelector.preferSoftware = true
    }
}
