/*
 * Handles a picked value in one of two modes, fixed by the constructor used: opcode 0 opens a
 * content entry for a pending list, and opcode 1 switches the live channel. The last four fields
 * change type per mode, so their casts hold only for the constructor that filled them.
 */
package app.guide.cache

import androidx.compose.runtime.MutableState
import app.background.ContentEntry
import app.background.SavedList
import app.iptv.Channel
import app.melito.ui.ChannelUpdateJob
import app.melito.ui.KeyRecorder
import app.player.PlayerState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@Suppress("UNCHECKED_CAST")
internal class SelectionHandler private constructor(
    private val opcode: Int,
    private val current: MutableState<Any?>,
    private val selectedId: MutableState<Any?>,
    private val source: Any?,
    private val modeOrScope: Any?,
    private val entryOrAction: Any?,
    private val shownOrPlayer: Any?,
) : (Any?) -> Any? {

    constructor(
        current: MutableState<Any?>,
        recorder: KeyRecorder,
        scope: CoroutineScope,
        action: Function3<*, *, *, *>,
        playerState: PlayerState,
        selectedId: MutableState<Any?>,
    ) : this(1, current, selectedId, recorder, scope, action, playerState)

    constructor(
        lists: List<*>,
        current: MutableState<Any?>,
        selectedId: MutableState<Any?>,
        mode: MutableState<Any?>,
        entry: MutableState<Any?>,
        shown: MutableState<Any?>,
    ) : this(0, current, selectedId, lists, mode, entry, shown)

    override fun invoke(value: Any?): Any? {
        when (opcode) {
            // Example: current holds Pair("a", …) and "a" is still saved. A series entry then sets
            // mode 2 (any other entry sets 1), stores the entry, marks it shown and selects "a".
            0 -> {
                val item = value as ContentEntry
                val pending = current.value as Pair<*, *>?
                val listId = pending?.first as String?
                if (listId != null) {
                    val lists = source as List<*>
                    // Only opens the entry when the pending list is still saved.
                    if (lists.any { (it as SavedList).listId.equals(listId) }) {
                        selectedId.value = listId
                        val mode = if (item.info.isSeries) 2 else 1
                        (modeOrScope as MutableState<Any?>).value = mode
                        (entryOrAction as MutableState<Any?>).value = item
                        (shownOrPlayer as MutableState<Any?>).value = true
                    }
                }
                return Unit
            }
            else -> {
                // The value must be a Boolean. It is handed to ChannelUpdateJob as its enabled
                // flag.
                val enabled = value as Boolean
                val channel = current.value as Channel?
                if (channel != null) {
                    val key = "live:" + channel.id
                    (source as KeyRecorder).record(key)
                    val playerState = shownOrPlayer as PlayerState
                    val action = entryOrAction as Function3<*, *, *, *>
                    // The key is recorded before the job starts, and the job runs on the captured
                    // scope, so invoke returns without waiting for it.
                    val job = ChannelUpdateJob(action, enabled, playerState, selectedId, null)
                    (modeOrScope as CoroutineScope).launch(block = job)
                }
                return Unit
            }
        }
    }
}
