/*
 * Acts as a per-item callback during sync. The mode picks the source type, and the callback builds
 * a StreamItem that goes to SourceRepository.addToBatch together with the shared counters,
 * database, statement and list details. All three modes use the same constructor slots. The
 * adult flag is decided differently per mode: category membership for vod and series, and an
 * adult-pattern match on the category id for channels.
 */
package app.iptv

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.background.ParentalControl
import app.background.SavedList
import java.util.AbstractCollection
import kotlin.jvm.internal.Ref

// Turns a vod item (0), a series item (1) or a channel (else) into a stream row for the sync batch.
class StreamMapper private constructor(
    private val mode: Int,
    private val seenIds: AbstractCollection<*>,
    private val ref: Ref.IntRef,
    private val callback: () -> Unit,
    private val list: ArrayList<*>,
    private val categoryLoader: SupportSQLiteDatabase,
    private val categoryStore: SupportSQLiteStatement,
    private val source: SavedList,
    private val baseUrl: String,
    private val credential: String,
    private val selection: Ref.IntRef
) : (Any?) -> Unit {

    /**
     * Fixes the mode to 2, the channel branch, and swaps the slots: rows goes into seenIds and
     * channels goes into list.
     */
    constructor(
        channels: ArrayList<Channel>,
        ref: Ref.IntRef,
        callback: () -> Unit,
        rows: ArrayList<Any?>,
        categoryLoader: SupportSQLiteDatabase,
        categoryStore: SupportSQLiteStatement,
        source: SavedList,
        baseUrl: String,
        credential: String,
        selection: Ref.IntRef
    ) : this(2, rows, ref, callback, channels, categoryLoader, categoryStore, source, baseUrl, credential, selection)

    /**
     * Callers pass 0 for vod items or 1 for series items; list is the batch list and seenIds is
     * the set of category ids checked for the adult flag.
     */
    constructor(
        seenIds: HashSet<String>,
        ref: Ref.IntRef,
        callback: () -> Unit,
        list: ArrayList<Any?>,
        categoryLoader: SupportSQLiteDatabase,
        categoryStore: SupportSQLiteStatement,
        source: SavedList,
        baseUrl: String,
        credential: String,
        selection: Ref.IntRef,
        mode: Int
    ) : this(mode, seenIds, ref, callback, list, categoryLoader, categoryStore, source, baseUrl, credential, selection)

    override fun invoke(item: Any?) {
        when (mode) {
            0 -> {
                val categoryId = (item as VodItem).categoryId
                val isFav = (seenIds as HashSet<String>).contains(categoryId)
                // A vod row keeps its url in the fifth field and its own add time and rating, and
                // the last field stays null.
                val streamItem = StreamItem(
                    item.itemId,
                    item.title,
                    item.poster,
                    categoryId,
                    item.url,
                    item.added,
                    item.rating,
                    isFav,
                    null
                )
                SourceRepository.addToBatch(
                    ref,
                    callback,
                    list as ArrayList<Any?>,
                    categoryLoader,
                    categoryStore,
                    source,
                    baseUrl,
                    credential,
                    selection,
                    streamItem
                )
            }
            1 -> {
                val series = item as SeriesItem
                val categoryId = series.categoryId
                val isFav = (seenIds as HashSet<String>).contains(categoryId)
                // A series row has no url, so the fifth field is null and the plot goes into the
                // last field instead.
                val streamItem = StreamItem(
                    series.id,
                    series.name,
                    series.poster,
                    categoryId,
                    null,
                    series.added,
                    series.rating,
                    isFav,
                    series.plot
                )
                SourceRepository.addToBatch(
                    ref,
                    callback,
                    list as ArrayList<Any?>,
                    categoryLoader,
                    categoryStore,
                    source,
                    baseUrl,
                    credential,
                    selection,
                    streamItem
                )
            }
            else -> {
                val channel = item as Channel
                SourceRepository.collectRow(list as ArrayList<Channel>, channel)
                val categoryId = channel.categoryId
                // A null category id never matches. Otherwise the flag is true when the pattern is
                // found anywhere in the id, even inside a longer name, because containsMatchIn
                // does not need a full match.
                val matches = categoryId != null &&
                        ParentalControl.adultPattern.containsMatchIn(categoryId)
                val streamItem = StreamItem(
                    channel.channelId,
                    channel.name,
                    channel.logo,
                    categoryId,
                    channel.url,
                    0L,
                    "",
                    matches,
                    null
                )
                // In this mode seenIds holds the batch rows and list holds the channels, the
                // reverse of the other two modes, following the first secondary constructor.
                SourceRepository.addToBatch(
                    ref,
                    callback,
                    seenIds as ArrayList<Any?>,
                    categoryLoader,
                    categoryStore,
                    source,
                    baseUrl,
                    credential,
                    selection,
                    streamItem
                )
            }
        }
    }
}
