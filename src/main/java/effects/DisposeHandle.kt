/*
 * What the player's DisposableEffect (MultiCaseLambda kind 0) returns: on dispose it takes the
 * listeners it was given off the player again, the event listener and the RetryController's.
 * Worked out from its one caller; kind is kept as given.
 */
package effects

import androidx.compose.runtime.DisposableEffectResult
import androidx.media3.common.Player
import app.player.RetryController

internal class DisposeHandle(
    private val retryController: RetryController,
    private val player: Player,
    private val listener: Player.Listener,
    private val kind: Int
) : DisposableEffectResult {
    override fun dispose() {
        player.removeListener(listener)
        player.removeListener(retryController.listener)
    }
}
