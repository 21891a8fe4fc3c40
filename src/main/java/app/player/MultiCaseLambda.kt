/*
 * Serves two unrelated callbacks from one Transform class, chosen by kind, with first, second and
 * third cast to whatever that case expects. Kind 0 attaches a PlayerEventListener and a
 * RetryController's listener to an ExoPlayer and returns a DisposeHandle built from them. Any
 * other kind (2) turns a ContinueItem into an OptionGroup stored in a
 * MutableState. A wrong
 * kind-to-argument pairing fails with ClassCastException at the first cast.
 */
package app.player

import android.content.Context
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.background.ContinueItem
import androidx.compose.runtime.MutableState
import effects.DisposeHandle
import screens.UiKit

class MultiCaseLambda(
	@JvmField val first: Any?,
	@JvmField val second: Any?,
	@JvmField val third: Any?,
	@JvmField val kind: Int
) : (Any?) -> Any? {
	override fun invoke(value: Any?): Any? {
		return when (kind) {
			0 -> {
				val stateRef = third as MutableState<*>
				val eventListener = PlayerListenerAdapter(stateRef)
				val player: Player = first as ExoPlayer
				player.addListener(eventListener)
				val retryController = second as RetryController
				player.addListener(retryController.listener)
				// The handle receives the same controller, player and listener that were just
				// registered.
				DisposeHandle(retryController, player, eventListener, 1)
			}

			else -> {
				val item = value as ContinueItem
				val play = item.play
				val options = UiKit.buildOptions(first as Context, play, second as () -> Unit)
				val title = item.title
				val group = OptionGroup(title, options)
				(third as MutableState<OptionGroup?>).value = group
				Unit
			}

		}
	}
}
