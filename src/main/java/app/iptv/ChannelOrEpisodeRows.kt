/*
 * Acts as a one-argument callback with two unrelated jobs, chosen by which constructor built it.
 * The channel constructor builds a stream row for each channel and hands it to
 * SourceRepository.addToBatch along with the shared counters, database and statement. The episode
 * constructor renders each episode as an EpisodeRow inside a lazy list. Both constructors store
 * their arguments in the same untyped slots, which invoke casts back by position.
 */
package app.iptv

import android.content.Context
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.background.SavedList
import app.player.EpisodeRow
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import kotlin.jvm.internal.Ref

// Mode 0 stages a channel for the sync batch; mode 1 fills a lazy list with episode rows.
class ChannelOrEpisodeRows private constructor(
    private val mode: Int,
    private val keys: Collection<*>,
    private val channels: Any?,
    private val flagRef: Any?,
    private val callback: () -> Unit,
    private val rows: Any?,
    private val categoryLoader: Any?,
    private val categoryStore: Any?,
    private val source: SavedList,
    private val baseUrl: Any?,
    private val credential: Any?,
    private val selection: Any?
) : (Any?) -> Unit {

    /**
     * Sets mode 0; keys is the set of category ids whose membership decides each row's adult
     * flag.
     */
    constructor(
        keys: HashSet<String>,
        channels: ArrayList<Channel>,
        flagRef: Ref.IntRef,
        callback: () -> Unit,
        rows: ArrayList<Any?>,
        categoryLoader: SupportSQLiteDatabase,
        categoryStore: SupportSQLiteStatement,
        source: SavedList,
        baseUrl: String,
        credential: String,
        selection: Ref.IntRef
    ) : this(0, keys, channels, flagRef, callback, rows, categoryLoader, categoryStore, source, baseUrl, credential, selection)

    /**
     * Sets mode 1 and puts each argument in a slot with an unrelated name: episodes in keys, info
     * in channels, onSelect in flagRef, modifier in rows, context in categoryLoader, onPlay in
     * categoryStore, watched in baseUrl, state in credential and series in selection. The casts in
     * invoke depend on this order, and a mismatch throws ClassCastException.
     */
    constructor(
        episodes: List<Episode>,
        info: Episode?,
        modifier: FocusRequester,
        onSelect: (Episode) -> Unit,
        series: SeriesItem,
        context: Context,
        source: SavedList,
        callback: () -> Unit,
        onPlay: (Any?, Any?, Any?, Any?, Any?) -> Unit,
        watched: List<*>,
        state: MutableState<*>
    ) : this(1, episodes, info, onSelect, callback, modifier, context, onPlay, source, watched, state, series)

    override fun invoke(arg: Any?) {
        when (mode) {
            0 -> {
                val channel = arg as Channel
                SourceRepository.collectRow(channels as ArrayList<Channel>, channel)
                // A channel has no add time or rating, so 0 and an empty string fill those fields,
                // and the channel url goes into the fifth field.
                val isFav = (keys as HashSet<String>).contains(channel.categoryId)
                val streamItem = StreamItem(
                    channel.channelId,
                    channel.name,
                    channel.logo,
                    channel.categoryId,
                    channel.url,
                    0L,
                    "",
                    isFav,
                    null
                )
                // flagRef and selection are shared counters and rows is the shared batch list;
                // addToBatch gets them together with the new row.
                SourceRepository.addToBatch(
                    flagRef as Ref.IntRef,
                    callback,
                    rows as ArrayList<Any?>,
                    categoryLoader as SupportSQLiteDatabase,
                    categoryStore as SupportSQLiteStatement,
                    source,
                    baseUrl as String,
                    credential as String,
                    selection as Ref.IntRef,
                    streamItem
                )
            }
            else -> {
                val lazyScope = arg as LazyListScope
                val episodes = keys as List<Episode>
                val info = channels as Episode?
                val modifier = rows as FocusRequester
                val onSelect = flagRef as (Episode) -> Unit
                val series = selection as SeriesItem
                val context = categoryLoader as Context
                val onPlay = categoryStore as (Any?, Any?, Any?, Any?, Any?) -> Unit
                val watched = baseUrl as List<*>
                val state = credential as MutableState<*>
                // Episode ids become item keys, which Compose requires to be unique within the
                // list, so two episodes with the same id fail when the list is laid out.
                lazyScope.items(episodes, key = { episode -> episode.id }) { episode ->
                    EpisodeRow(episodes, info!!, modifier, onSelect as (Any?) -> Unit, series, context, source, callback, onPlay, watched, state)(this, episodes.indexOf(episode))
                }
            }
        }
    }
}
