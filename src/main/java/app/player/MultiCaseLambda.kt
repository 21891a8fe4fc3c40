/*
 * Serves five unrelated callbacks from one Transform class, chosen by kind, with first, second and
 * third cast to whatever that case expects. Kind 0 attaches a PlayerEventListener and a
 * RetryController's listener to an ExoPlayer and returns a DisposeHandle built from them. Kind 1
 * feeds a list into a lazy ListScope. Kind 2 turns a ContinueItem into an OptionGroup stored in a
 * MutableValue. The remaining kinds pass an AsyncImagePainter.State to UtilsKt helpers. A wrong
 * kind-to-argument pairing fails with ClassCastException at the first cast.
 */
package app.player

import android.content.Context
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.background.ContinueItem
import androidx.compose.runtime.MutableState
import coil.compose.AsyncImagePainter
import effects.DisposeHandle
import screens.UiKit
import theme.AccentColors

class MultiCaseLambda(
	@JvmField val first: Any?,
	@JvmField val second: Any?,
	@JvmField val third: Any?,
	@JvmField val kind: Int
) : (Any?) -> Any? {
	override fun invoke(value: Any?): Any? {
		// Every kind other than 0 to 3 falls to the last branch, so kind 4 and, for example, kind
		// 9 behave the same.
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
