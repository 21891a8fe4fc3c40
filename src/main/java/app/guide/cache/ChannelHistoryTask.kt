/*
 * Wraps one of six deferred UI actions as a no-argument function: kind chooses the action, and
 * invoke casts the three untyped slots back to the types that action needs. Kind 0 resets three
 * holders. Kind 1 stamps the current channel into a timestamped history saved to shared
 * preferences. Kind 2 publishes a Source to two holders. Kinds 3 and 4 set a player query and
 * publish the item. Any other kind saves watch progress and publishes a title. Each constructor
 * fixes which argument lands in which slot, and invoke reads the slots in that order.
 */
package app.guide.cache

import android.content.Context
import app.background.ProgressMeta
import app.background.TimestampMapper
import app.background.WatchProgressRepository
import androidx.compose.runtime.IntState
import androidx.compose.runtime.MutableState
import app.iptv.Channel
import app.iptv.SeriesItem
import app.iptv.VodItem
import app.player.PlaybackItem
import app.player.PlayerState
import app.player.Source
import app.melito.ui.ChannelHistory

class ChannelHistoryTask private constructor(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
    @JvmField val third: Any?
) : () -> Unit {
    /**
     * Always builds kind 2, with the source in first, data in second and loading in third.
     */
    constructor(source: Source, data: MutableState<Any?>, loading: MutableState<Any?>) :
        this(2, source, data, loading)

    /**
     * The slot order differs from the argument order: item goes to first, value to second and
     * target to third.
     */
    constructor(value: Any?, target: MutableState<Any?>, item: Any?, kind: Int) :
        this(kind, item, value, target)

    /**
     * Item goes to first, holder to second and target to third.
     */
    constructor(target: Any?, item: Any?, holder: MutableState<Any?>, kind: Int) :
        this(kind, item, holder, target)

    override fun invoke() {
        when (kind) {
            0 -> {
                @Suppress("UNCHECKED_CAST")
                val progressStore = second as MutableState<Any?>
                @Suppress("UNCHECKED_CAST")
                val error = third as MutableState<Any?>
                @Suppress("UNCHECKED_CAST")
                val loading = first as MutableState<Any?>
                progressStore.value = false
                error.value = null
                loading.value = null
            }
            1 -> {
                val channels = second as List<*>
                val store = third as IntState
                // getOrNull turns an index outside the list into null, so an out-of-range current
                // position records nothing.
                val channel = channels.getOrNull(store.intValue) as Channel?
                if (channel != null) {
                    val now = System.currentTimeMillis()
                    val context = first as Context
                    val id = channel.channelId
                    // Stamp the channel with the current time; at most 400 entries are kept.
                    val map = ChannelHistory.load(context)
                    map.entries.removeAll { TimestampMapper(now, 0)(it) as Boolean }
                    // Removing id before putting it back makes it a new entry rather than an
                    // in-place update. The trim loop then drops keys from the front of the
                    // iteration order until 400 remain.
                    map.remove(id)
                    map[id] = now
                    while (map.size > 400) map.remove(map.keys.first())
                    val prefs = context.applicationContext
                        .getSharedPreferences("melito_decoder", Context.MODE_PRIVATE)
                    prefs.edit()
                        .putStringSet("sw2", map.map { "${it.key}\u0001${it.value}" }.toSet())
                        .apply()
                }
            }
            2 -> {
                val item = first as Source
                @Suppress("UNCHECKED_CAST")
                val data = second as MutableState<Any?>
                @Suppress("UNCHECKED_CAST")
                val loading = third as MutableState<Any?>
                data.value = item
                loading.value = item
            }
            3 -> {
                @Suppress("UNCHECKED_CAST")
                val vod = first as VodItem
                @Suppress("UNCHECKED_CAST")
                val detail = second as MutableState<Any?>
                @Suppress("UNCHECKED_CAST")
                val player = third as PlayerState
                player.setQuery("vod:" + vod.itemId)
                detail.value = vod
            }
            4 -> {
                @Suppress("UNCHECKED_CAST")
                val series = first as SeriesItem
                @Suppress("UNCHECKED_CAST")
                val detail = second as MutableState<Any?>
                @Suppress("UNCHECKED_CAST")
                val player = third as PlayerState
                player.setQuery("se:" + series.id)
                detail.value = series
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val title = first as PlaybackItem
                @Suppress("UNCHECKED_CAST")
                val state = second as MutableState<Any?>
                @Suppress("UNCHECKED_CAST")
                val progress = third as ProgressMeta
                // Saving is started but not awaited before the title is published.
                WatchProgressRepository.saveAsync(progress)
                state.value = title
            }
        }
    }
}
