/*
 * Syncs saved lists into melito.db. refresh(list, kind) fetches one kind of a list (an M3U file
 * through M3uParser, or the Xtream player_api JSON read with android.util.JsonReader), stages its
 * rows in melito_sync_stage through StreamMapper / ChannelOrEpisodeRows and addToBatch, converts its
 * categories through CategorySink, then merges the stage into the catalogue table in one
 * transaction (SyncRunnable). refreshAll syncs every kind of each list and then its guide
 * (GuideRefreshJob), one sync per list at a time (activeSyncs); syncTick counts finished syncs.
 */
package app.iptv

import android.content.Context
import android.util.JsonReader
import android.util.JsonToken
import android.util.LruCache
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteStatement
import app.background.AppLogger
import app.background.ParentalControl
import app.background.SavedList
import app.database.dao.CatalogFilter
import app.database.dao.DatabaseProvider
import app.guide.cache.LambdaAdapter
import app.player.EpgLoader
import com.qualario.tv.db.CategoryEntity
import com.qualario.tv.db.EpisodeEntity
import com.qualario.tv.db.LiveEntity
import com.qualario.tv.db.MelitoDb
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import okhttp3.Response
import org.json.JSONObject
import org.json.JSONTokener
import okhttp3.internal.headersContentLength
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLEncoder
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

object SourceRepository {

    @JvmField @Volatile var appContext: Context? = null

    @JvmField val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Bumped once per finished list sync (GuideRefreshJob). */
    @JvmField val syncTick = MutableStateFlow(0L)

    /** Ids of the lists being synced now. */
    @JvmField val activeSyncs: MutableSet<String> = ConcurrentHashMap.newKeySet()

    /** Seasons of a series by "listId|seriesId". */
    @JvmField val listCache = LruCache<String, List<Season>>(64)

    const val DEMO_ID = "__demo__"

    @JvmStatic
    fun database(): MelitoDb = DatabaseProvider.getDatabase(appContext!!)

    /** Syncs every kind of each list, then its guide; a list already syncing is skipped. */
    @JvmStatic
    fun refreshAll(lists: List<SavedList>) {
        for (list in lists) {
            if (list.listId == DEMO_ID || !activeSyncs.add(list.listId)) continue
            scope.launch {
                for (kind in listOf("live", "vod", "series")) {
                    try {
                        refresh(list, kind, true)
                    } catch (e: Exception) {
                        AppLogger.log("sync", "${list.name} $kind: ${e.javaClass.simpleName} ${e.message}")
                    }
                }
                // No suspension point inside: runs the guide refresh and releases activeSyncs.
                GuideRefreshJob(list, null).invokeSuspend(Unit)
            }
        }
    }

    /**
     * Fetches one kind ("live", "vod" or "series") of a list into the catalogue. Without force, a
     * kind that has synced before is left as it is. M3U lists have live channels only. Errors
     * (HttpStatusException, IOException, JSON) go to the caller.
     */
    @JvmStatic
    fun refresh(list: SavedList, kind: String, force: Boolean) {
        val xtream = list.type.equals("xtream", ignoreCase = true)
        if (list.listId == DEMO_ID || (!xtream && kind != "live")) return
        val room = database()
        val sdb = room.openHelper.writableDatabase
        if (!force) {
            sdb.query("SELECT 1 FROM sync_state WHERE listId = ? AND kind = ?", arrayOf<Any?>(list.listId, kind))
                .use { if (it.moveToFirst()) return }
        }
        val startedAt = System.currentTimeMillis()
        val args = arrayOf<Any?>(list.listId, kind)
        sdb.execSQL("DELETE FROM melito_sync_stage WHERE listId = ?1 AND kind = ?2", args)
        val stmt = sdb.compileStatement(
            "INSERT OR IGNORE INTO melito_sync_stage (listId, kind, streamId, name, poster, categoryId, url, added, " +
                "rating, adult, plot) VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)"
        )
        stmt.bindString(1, list.listId)
        stmt.bindString(2, kind)
        val count = Ref.IntRef()
        val adultRows = Ref.IntRef()
        val batch = ArrayList<Any?>()
        val commit = { sdb.setTransactionSuccessful(); sdb.endTransaction(); batch.clear(); sdb.beginTransaction() }
        val categories = Ref.ObjectRef<List<CategoryEntity>>().apply { element = emptyList() }
        val adultCategories = HashSet<String>()
        val channels = ArrayList<Channel>()
        val headerUrl = Ref.ObjectRef<String>()
        sdb.beginTransaction()
        try {
            if (xtream) {
                val base = EpgRepository.normalizeUrl(list.server.orEmpty())
                val api = xtreamApi(list.server.orEmpty(), list.username.orEmpty(), list.password.orEmpty())
                val credential = list.username.orEmpty() + "/" + list.password.orEmpty()
                val mode = when (kind) { "live" -> 0; "vod" -> 1; else -> 2 }
                val rawCategories = ArrayList<LiveCategory>()
                readArray(api + "get_${if (mode == 2) "series" else kind}_categories") {
                    val id = it["category_id"]
                    if (id != null) rawCategories.add(LiveCategory(id, it["category_name"].orEmpty()))
                }
                CategorySink(categories, list, adultCategories, mode).invoke(rawCategories)
                when (mode) {
                    0 -> {
                        val sink = ChannelOrEpisodeRows(adultCategories, channels, count, commit, batch, sdb, stmt, list,
                            "$base/live", credential, adultRows)
                        readArray(api + "get_live_streams") {
                            val id = it["stream_id"] ?: return@readArray
                            sink(Channel(id, it["name"].orEmpty(), it["stream_icon"], it["category_id"], "ts",
                                it["epg_channel_id"]?.takeIf { e -> e.isNotBlank() },
                                if (it["tv_archive"] == "1") it["tv_archive_duration"]?.toIntOrNull() ?: 0 else 0))
                        }
                    }
                    1 -> {
                        val sink = StreamMapper(adultCategories, count, commit, batch, sdb, stmt, list,
                            "$base/movie", credential, adultRows, 0)
                        readArray(api + "get_vod_streams") {
                            val id = it["stream_id"] ?: return@readArray
                            sink(VodItem(id, it["name"].orEmpty(), it["stream_icon"], it["category_id"],
                                it["container_extension"] ?: "mp4", it["added"]?.toLongOrNull() ?: 0L, it["rating"].orEmpty()))
                        }
                    }
                    else -> {
                        val sink = StreamMapper(adultCategories, count, commit, batch, sdb, stmt, list,
                            "$base/series", credential, adultRows, 1)
                        readArray(api + "get_series") {
                            val id = it["series_id"] ?: return@readArray
                            sink(SeriesItem(id, it["name"].orEmpty(), it["cover"], it["category_id"], it["plot"],
                                it["last_modified"]?.toLongOrNull() ?: 0L, it["rating"].orEmpty()))
                        }
                    }
                }
            } else {
                val groups = M3uParser.parse(list.url.orEmpty(), LambdaAdapter(1, headerUrl),
                    StreamMapper(channels, count, commit, batch, sdb, stmt, list, "", "", adultRows))
                CategorySink(categories, list, adultCategories, 0).invoke(groups)
            }
            sdb.setTransactionSuccessful()
        } finally {
            sdb.endTransaction()
            stmt.close()
        }
        val table = when (kind) { "live" -> "live_channel"; "vod" -> "vod_item"; else -> "series_item" }
        // The stage keeps the list's order in its rowids (the first occurrence of a repeated id).
        val order = "(s.rowid - (SELECT MIN(rowid) FROM melito_sync_stage WHERE listId = ?1 AND kind = ?2)) * 1024"
        val columns = when (kind) {
            "live" -> listOf("name" to "s.name", "logo" to "s.poster", "categoryId" to "s.categoryId", "url" to "s.url")
            "vod" -> listOf("name" to "s.name", "poster" to "s.poster", "categoryId" to "s.categoryId", "url" to "s.url",
                "added" to "s.added", "rating" to "s.rating")
            else -> listOf("name" to "s.name", "poster" to "s.poster", "categoryId" to "s.categoryId", "plot" to "s.plot",
                "added" to "s.added", "rating" to "s.rating")
        } + listOf("adult" to "s.adult", "sortIdx" to order)
        val deleteSql = "DELETE FROM $table WHERE listId = ?1 AND streamId NOT IN " +
            "(SELECT streamId FROM melito_sync_stage WHERE listId = ?1 AND kind = ?2)"
        val insertSql = "INSERT OR IGNORE INTO $table (listId, streamId, gen, " + columns.joinToString { it.first } +
            ") SELECT listId, streamId, 0, " + columns.joinToString { it.second } + " FROM melito_sync_stage s " +
            "WHERE s.listId = ?1 AND s.kind = ?2 AND NOT EXISTS (SELECT 1 FROM $table t WHERE t.listId = ?1 AND t.streamId = s.streamId)"
        val updateSql = "UPDATE $table SET gen = ?3, " +
            columns.joinToString { "${it.first} = (SELECT ${it.second} FROM melito_sync_stage s WHERE s.listId = ?1 AND s.kind = ?2 AND s.streamId = $table.streamId)" } +
            " WHERE listId = ?1 AND EXISTS (SELECT 1 FROM melito_sync_stage s WHERE s.listId = ?1 AND s.kind = ?2 " +
            "AND s.streamId = $table.streamId AND (" +
            columns.joinToString(" OR ") { "${it.second} IS NOT $table.${it.first}" } + "))"
        val deleted = Ref.IntRef()
        val inserted = Ref.IntRef()
        val updated = Ref.IntRef()
        room.runInTransaction(SyncRunnable(deleted, sdb, deleteSql, list, kind, inserted, insertSql, updated, updateSql,
            startedAt, room, categories, args))
        if (kind == "live") {
            EpgRepository.saveChannelMap(list.listId,
                channels.mapNotNullTo(ArrayList()) { c -> c.epgId?.let { MapRow(c.channelId, it, c.catchupDays) } },
                headerUrl.element)
        }
        AppLogger.log("sync", "${list.name} $kind: ${count.element} itens (+${inserted.element} ~${updated.element} -${deleted.element})")
    }

    /**
     * Categories of one kind of a list, in list order; syncs that kind first when asked to or when it never
     * synced. The demo list's come from DemoCatalog.
     */
    @JvmStatic
    fun loadCategories(list: SavedList, kind: String, force: Boolean): List<LiveCategory> {
        if (list.listId == DEMO_ID) return when (kind) {
            "live" -> DemoCatalog.liveCatalog.categories
            "vod" -> DemoCatalog.vodCatalog.categories
            else -> DemoCatalog.seriesCatalog.categories
        }
        refresh(list, kind, force)
        val out = ArrayList<LiveCategory>()
        database().openHelper.readableDatabase.query(
            "SELECT categoryId, name FROM category WHERE listId = ? AND kind = ? ORDER BY sortIdx",
            arrayOf<Any?>(list.listId, kind)
        ).use { c -> while (c.moveToNext()) out.add(LiveCategory(c.getString(0), c.getString(1))) }
        return out
    }

    /** Films of a list, newest first; syncs them first when asked to or when they never synced. */
    @JvmStatic
    fun recentVod(list: SavedList, force: Boolean): List<VodItem> {
        refresh(list, "vod", force)
        val out = ArrayList<VodItem>()
        database().openHelper.readableDatabase.query(
            "SELECT streamId, name, poster, categoryId, url, added, rating FROM vod_item WHERE listId = ? ORDER BY added DESC",
            arrayOf<Any?>(list.listId)
        ).use { c ->
            while (c.moveToNext()) out.add(VodItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                c.getString(4), c.getLong(5), c.getString(6)))
        }
        return out
    }

    /** Series of a list, newest first; syncs them first when asked to or when they never synced. */
    @JvmStatic
    fun recentSeries(list: SavedList, force: Boolean): List<SeriesItem> {
        refresh(list, "series", force)
        val out = ArrayList<SeriesItem>()
        database().openHelper.readableDatabase.query(
            "SELECT streamId, name, poster, categoryId, plot, added, rating FROM series_item WHERE listId = ? ORDER BY added DESC",
            arrayOf<Any?>(list.listId)
        ).use { c ->
            while (c.moveToNext()) out.add(SeriesItem(c.getString(0), c.getString(1), c.getString(2), c.getString(3),
                c.getString(4), c.getLong(5), c.getString(6)))
        }
        return out
    }

    /**
     * A film's details from the server (Xtream get_vod_info); null for other lists, for a film the
     * server doesn't know and when the server can't be reached.
     */
    @JvmStatic
    fun vodInfo(list: SavedList, item: VodItem): VodInfo? {
        if (!list.type.equals("xtream", ignoreCase = true)) return null
        val url = xtreamApi(list.server.orEmpty(), list.username.orEmpty(), list.password.orEmpty()) +
            "get_vod_info&vod_id=" + URLEncoder.encode(item.itemId, "UTF-8")
        val info = try {
            (JSONTokener(EpgRepository.fetchText(url)).nextValue() as? JSONObject)?.optJSONObject("info")
        } catch (e: Exception) {
            AppLogger.log("vod", "${item.itemId}: ${e.javaClass.simpleName} ${e.message}")
            null
        } ?: return null
        return VodInfo(info.optString("name", item.title), info.optString("plot").ifEmpty { null },
            info.optString("rating", item.rating), info.optInt("duration_secs"))
    }

    /** An Xtream server's player_api address for an account, up to the action's name. */
    @JvmStatic
    fun xtreamApi(server: String, username: String, password: String): String =
        EpgRepository.normalizeUrl(server) + "/player_api.php?username=" + URLEncoder.encode(username, "UTF-8") +
            "&password=" + URLEncoder.encode(password, "UTF-8") + "&action="

    /** Live channels of the filter's list in one category (the channels around the one playing). */
    @JvmStatic
    fun searchChannels(filter: CatalogFilter, categoryId: String?): List<LiveEntity> =
        database().contentDao().queryLive(DatabaseProvider.buildSearchQuery("live_channel", "live_fts",
            filter.copy(categoryId = categoryId), null, 0L, false, null)).filterIsInstance<LiveEntity>()

    /** Stored episodes of a series in season and episode order. */
    @JvmStatic
    fun loadEpisodes(listId: String, seriesId: String): List<Episode> =
        database().contentDao().episodesForSeries(listId, seriesId).map {
            val e = it as EpisodeEntity
            Episode(e.episodeId, e.title, e.url, e.seriesId, e.season, e.number, 0)
        }

    /** Replaces the stored episodes of a series with the given seasons. */
    @JvmStatic
    fun saveEpisodes(list: SavedList, seriesId: String, seasons: List<Season>) {
        val db = database()
        val dao = db.contentDao()
        db.runInTransaction {
            dao.deleteEpisodesOfSeries(list.listId, seriesId)
            dao.episodeInserter.insertAll(seasons.flatMap { it.episodes }
                .map { e -> EpisodeEntity(list.listId, e.id, seriesId, e.season, e.number, e.title, e.url) })
        }
        listCache.put(list.listId + "|" + seriesId, seasons)
    }

    /** The channel's guide as EpgLoader gives it: the server's short EPG, else the stored guide (LoadSectionCoroutine). */
    @JvmStatic
    fun loadEpg(list: SavedList, channelId: String): List<EpgEntry> =
        runBlocking { EpgLoader(list, Channel(channelId, "", null, null, "", null, 0)).load() }

    /** Keeps the channel for the list's guide map when it names a guide id. */
    @JvmStatic
    fun collectRow(channels: ArrayList<Channel>, channel: Channel) {
        if (channel.epgId != null) channels.add(channel)
    }

    /**
     * Stages one row: the fifth field is an address (M3U, empty baseUrl) or the Xtream file
     * extension, turned into {baseUrl}/{user}/{password}/{id}.{ext}; the last field is the plot.
     * Every 500 rows, commit is called to close the open transaction and start a new one.
     */
    @JvmStatic
    fun addToBatch(count: Ref.IntRef, commit: () -> Unit, batch: ArrayList<Any?>, db: SupportSQLiteDatabase,
                   stmt: SupportSQLiteStatement, list: SavedList, baseUrl: String, credential: String,
                   adultRows: Ref.IntRef, item: StreamItem) {
        val url = item.url?.let { if (baseUrl.isEmpty()) it else "$baseUrl/$credential/${item.streamId}.$it" }
        stmt.bindString(3, item.streamId)
        stmt.bindString(4, item.name)
        if (item.poster != null) stmt.bindString(5, item.poster) else stmt.bindNull(5)
        if (item.categoryId != null) stmt.bindString(6, item.categoryId) else stmt.bindNull(6)
        if (url != null) stmt.bindString(7, url) else stmt.bindNull(7)
        stmt.bindLong(8, item.added)
        stmt.bindString(9, item.rating)
        stmt.bindLong(10, if (item.adult) 1L else 0L)
        if (item.plot != null) stmt.bindString(11, item.plot) else stmt.bindNull(11)
        stmt.executeInsert()
        count.element++
        if (item.adult) adultRows.element++
        batch.add(item.streamId)
        if (batch.size >= 500) commit()
    }

    /** Categories as entities in list order, one per id; ids of adult categories go into adultIds. */
    @JvmStatic
    fun toCategoryEntities(listId: String, kind: String, raw: List<*>, adultIds: HashSet<String>): List<CategoryEntity> {
        val seen = HashSet<String>()
        val out = ArrayList<CategoryEntity>()
        for (c in raw) {
            val (id, name) = when (c) {
                is LiveCategory -> c.id to c.name
                is String -> c to c
                else -> continue
            }
            if (!seen.add(id)) continue
            val adult = ParentalControl.adultPattern.containsMatchIn(name)
            if (adult) adultIds.add(id)
            out.add(CategoryEntity(listId, kind, id, name, adult, out.size))
        }
        return out
    }

    /** Runs one merge statement (?1 list id, ?2 kind, ?3 since when given) and returns the rows it changed. */
    @JvmStatic
    fun countItems(db: SupportSQLiteDatabase, sql: String, listId: String, kind: String, since: Long?): Int {
        val stmt = db.compileStatement(sql)
        try {
            stmt.bindString(1, listId)
            stmt.bindString(2, kind)
            if (since != null) stmt.bindLong(3, since)
            return stmt.executeUpdateDelete()
        } finally {
            stmt.close()
        }
    }

    // Streams the JSON list at url into onItem, one object (its plain fields as text) at a time.
    // A list sent as an object keyed by index is read the same way.
    private fun readArray(url: String, onItem: (Map<String, String?>) -> Unit) {
        val conn = EpgRepository.openStream(60000, url)
        try {
            val resp = conn.delegate as Response
            if (!resp.isSuccessful) throw HttpStatusException(resp.code, resp.headersContentLength())
            JsonReader(InputStreamReader(conn.openStream(), Charsets.UTF_8)).use { r ->
                when (JsonTokenMapping.`$SwitchMap$android$util$JsonToken`[r.peek().ordinal]) {
                    1 -> { r.beginArray(); while (r.hasNext()) readObject(r)?.let(onItem); r.endArray() }
                    2 -> r.nextNull()
                    3 -> { r.beginObject(); while (r.hasNext()) { r.nextName(); readObject(r)?.let(onItem) }; r.endObject() }
                    else -> throw IOException("resposta inesperada")
                }
            }
        } finally {
            conn.release()
        }
    }

    private fun readObject(r: JsonReader): Map<String, String?>? {
        if (r.peek() != JsonToken.BEGIN_OBJECT) { r.skipValue(); return null }
        val m = HashMap<String, String?>()
        r.beginObject()
        while (r.hasNext()) {
            val key = r.nextName()
            when (r.peek()) {
                JsonToken.STRING, JsonToken.NUMBER -> m[key] = r.nextString()
                JsonToken.BOOLEAN -> m[key] = r.nextBoolean().toString()
                JsonToken.NULL -> { r.nextNull(); m[key] = null }
                else -> r.skipValue()
            }
        }
        r.endObject()
        return m
    }
}
