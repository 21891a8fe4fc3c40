/*
 * Feeds a behind-live-window error straight into RetryController's listener on a real ExoPlayer
 * and checks that the controller stays in Playing without counting a retry.
 */
package app.player

import androidx.media3.common.PlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlaybackListenerTest {
    // Behind the live window with hardware decoding: back to the live edge, no retry counted.
    @Test
    fun fallingBehindTheLiveWindowIsNoError() {
        // The player is released at the end of the test, but only if the assertions pass.
        val player = ExoPlayer.Builder(ApplicationProvider.getApplicationContext()).build()
        val controller = RetryController(player, false, {})
        // The error is passed to the listener directly; nothing is actually played.
        controller.listener.onPlayerError(PlaybackException("behind", null, PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW))
        assertEquals(Playing, controller.getState())
        assertEquals(0, controller.retryCount)
        player.release()
    }
}
