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
import base.Done
import callbacks.Action
import callbacks.Transform
import coil.compose.AsyncImagePainter
import coil.compose.UtilsKt
import compose.MutableValue
import compose.StateRef
import effects.DisposeHandle
import lambdas.ComposableBlock
import lazy.ListScope
import painting.PainterRef
import screens.UiKit
import theme.AccentColors

class MultiCaseLambda(
	@JvmField val first: Any?,
	@JvmField val second: Any?,
	@JvmField val third: Any?,
	@JvmField val kind: Int
) : Transform {
	override fun invoke(value: Any?): Any? {
		// Every kind other than 0 to 3 falls to the last branch, so kind 4 and, for example, kind
		// 9 behave the same.
		return when (kind) {
			0 -> {
				val stateRef = third as StateRef
				val eventListener = PlayerEventListener(stateRef)
				val player: Player = first as ExoPlayer
				player.addListener(eventListener)
				val retryController = second as RetryController
				player.addListener(retryController.listener)
				// The handle receives the same controller, player and listener that were just
				// registered.
				DisposeHandle(retryController, player, eventListener, 1)
			}

			1 -> {
				val scope = value as ListScope
				val entries = first as ArrayList<*>
				val size = entries.size
				val itemGetter = ListItemGetter(entries, 1)
				val colors = second as AccentColors
				val stateRef = third as StateRef
				val content = ListItemContent(entries, entries, colors, stateRef)
				scope.items(
					size,
					null,
					itemGetter,
					ComposableBlock(-1091073711, content, true)
				)
				Done.VALUE
			}

			2 -> {
				val item = value as ContinueItem
				val play = item.play
				val options = UiKit.buildOptions(first as Context, play, second as Action)
				val title = item.title
				val group = OptionGroup(title, options)
				(third as MutableValue).setValue(group)
				Done.VALUE
			}

			3 -> {
				val state = value as AsyncImagePainter.State
				UtilsKt.c(first as Transform, second as Transform, third as Transform, state)
			}

			else -> {
				val state = value as AsyncImagePainter.State
				UtilsKt.b(first as PainterRef, second as PainterRef, third as PainterRef, state)
			}
		}
	}
}
