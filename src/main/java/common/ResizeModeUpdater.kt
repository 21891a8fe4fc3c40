/*
 * AndroidView update block of the video player: applies the chosen picture format (an
 * AspectRatioFrameLayout resize mode: 0 original, 3 stretch, 4 zoom) to the PlayerView.
 * kind is the tag the player passes (4); it has one form.
 */
package common

import androidx.annotation.OptIn
import androidx.compose.runtime.MutableIntState
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView

@OptIn(UnstableApi::class)
class ResizeModeUpdater(
    private val kind: Int,
    private val resizeMode: MutableIntState,
) : (PlayerView) -> Unit {
    override fun invoke(view: PlayerView) {
        view.resizeMode = resizeMode.intValue
    }
}
