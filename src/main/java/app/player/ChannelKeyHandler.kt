/*
 * Handles remote-control key-downs for a channel list with a program panel, in two modes chosen by
 * panelVisible. With the panel shown, Up and Down move programCursor within programs, and Enter
 * opens an archived program via onChannelSelected, then onChannelAction. Otherwise Up and Down
 * wrap channelCursor within pageSize, Right opens the panel and Enter restarts failed playback.
 * The MutableState objects come from the caller, so every change made here is visible to whatever
 * reads them.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import app.iptv.Channel
import app.iptv.EpgEntry

internal class ChannelKeyHandler(
    private val pageSize: Int,
    private val onBack: (() -> Unit)?,
    private val onConfirm: ((Channel, EpgEntry) -> Unit)?,
    private val playerController: PlayerController,
    private val context: Context,
    private val channels: List<Channel>,
    private val onMenu: () -> Unit,
    private val interaction: MutableIntState,
    private val panelVisible: MutableState<Boolean>,
    private val programs: MutableState<List<EpgEntry>>,
    private val programCursor: MutableIntState,
    private val onChannelSelected: ((Channel, EpgEntry) -> String?)?,
    private val onChannelAction: ((String, String) -> Unit)?,
    private val channelCursor: MutableIntState,
) : (KeyEvent) -> Boolean {

    override fun invoke(e: KeyEvent): Boolean {
        // Key-up and other event types return false unhandled, so they pass on to other handlers.
        if (e.type != KeyEventType.KeyDown) return false
        // Counts every key-down, even ones that end up not consumed.
        interaction.intValue += 1

        var consumed = true
        if (panelVisible.value) {
            val key = e.key
            when {
                key == Key.DirectionUp -> {
                    if (programs.value.isNotEmpty()) {
                        // Up stops at the first program. Down stops at the last one. Both are
                        // guarded because an empty list would give an upper bound of -1.
                        programCursor.intValue = (programCursor.intValue - 1).coerceAtLeast(0)
                    }
                }
                key == Key.DirectionDown -> {
                    if (programs.value.isNotEmpty()) {
                        programCursor.intValue = (programCursor.intValue + 1).coerceAtMost(programs.value.size - 1)
                    }
                }
                key == Key.DirectionCenter || key == Key.Enter -> {
                    // getOrNull turns an out-of-range cursor into a no-op, and only programs with
                    // an archive go further.
                    val top = programs.value.getOrNull(programCursor.intValue)
                    if (top != null && top.hasArchive) {
                        val archUrl = onChannelSelected?.invoke(channels[channelCursor.intValue], top)
                        // A null URL from onChannelSelected leaves the panel open.
                        if (archUrl != null) {
                            panelVisible.value = false
                            // The label joins the channel name and the program title with a middle
                            // dot.
                            onChannelAction?.invoke(archUrl, "${channels[channelCursor.intValue].name} · ${top.title}")
                        }
                    }
                }
                key == Key.Back || key == Key.DirectionLeft -> {
                    panelVisible.value = false
                }
                else -> consumed = false
            }
        } else {
            val key = e.key
            when {
                key == Key.DirectionUp -> {
                    // Wraps within pageSize: with pageSize 10, Up from 0 gives (0 - 1 + 10) % 10 =
                    // 9, and Down from 9 gives 0.
                    channelCursor.intValue = (channelCursor.intValue - 1 + pageSize) % pageSize
                }
                key == Key.DirectionDown -> {
                    channelCursor.intValue = (channelCursor.intValue + 1) % pageSize
                }
                key == Key.DirectionLeft -> {
                    // Without onBack, Left is left unconsumed so it can bubble up.
                    if (onBack != null) onBack.invoke() else consumed = false
                }
                key == Key.DirectionRight -> {
                    // Right shows the panel only when onConfirm is set; otherwise it hides the
                    // panel and still consumes the key.
                    panelVisible.value = onConfirm != null
                }
                key == Key.DirectionCenter || key == Key.Enter -> {
                    // Restarts playback after a failure.
                    if (playerController.state is RetryState.Failed) {
                        // Pending retry callbacks are removed first, so a scheduled retry cannot
                        // fire on top of this manual restart.
                        playerController.retryHandler.removeCallbacksAndMessages(null)
                        playerController.retryCount = 0
                        playerController.manuallyStopped = false
                        playerController.state = RetryState.Retrying(0, null)
                        playerController.player.prepare()
                        playerController.player.play()
                    } else consumed = false
                }
                key == Key.Menu -> {
                    n0.c_2.X(context, channels[channelCursor.intValue].url)
                }
                key == Key.Back -> {
                    // In list mode Back calls onMenu, not onBack.
                    onMenu.invoke()
                }
                else -> consumed = false
            }
        }
        return consumed
    }
}
