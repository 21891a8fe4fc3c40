/*
 * Serves as both a dispose handler and a view factory for one shared ExoPlayer, chosen by kind.
 * Kind 0 releases the player when the effect leaves composition. The other kinds each build a
 * controller-less PlayerView attached to that same player.
 */
package app.player

import android.content.Context
import android.graphics.Color
import androidx.compose.runtime.DisposableEffectScope
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView

internal class PlayerViewFactory(private val player: ExoPlayer, private val kind: Int) : (Any) -> Any {
    /** One-slot box of VideoPlayerScreen: the view's SubtitleView goes into it for PlayerEventListener. */
    private var subtitleViews: Array<SubtitleView?>? = null

    constructor(subtitleViews: Array<SubtitleView?>, kind: Int, player: ExoPlayer) : this(player, kind) {
        this.subtitleViews = subtitleViews
    }

    override fun invoke(arg: Any): Any {
        when (kind) {
            // The player is released here, so any view built by this factory stops being usable
            // once this effect is disposed.
            0 -> return (arg as DisposableEffectScope).onDispose { player.release() }
            1 -> {
                val context = arg as Context
                return PlayerView(context).apply {
                    this.useController = false
                    this.player = this@PlayerViewFactory.player
                }
            }
            2 -> {
                val context = arg as Context
                return PlayerView(context).apply {
                    this.useController = false
                    // Only kind 2 keeps the screen on while the view is shown.
                    this.keepScreenOn = true
                    this.player = this@PlayerViewFactory.player
                }
            }
            else -> {
                // Every kind other than 0, 1 and 2 takes this branch, which also sets the resize
                // mode and shutter colour.
                val context = arg as Context
                return PlayerView(context).apply {
                    useController = false
                    this.player = this@PlayerViewFactory.player
                    resizeMode = 4
                    setShutterBackgroundColor(Color.parseColor("#080b11"))
                    subtitleViews?.set(0, subtitleView)
                }
            }
        }
    }
}
