/*
 * Keeps a guide cache in its own SQLite database, filled in two steps. First, saveChannelMap
 * stores which guide id each stream of a list uses, plus the list's header_url. Then
 * refreshFromXmltv reads that map, picks a source URL and downloads the XMLTV as a stream,
 * gunzipping it when needed. It then replaces the list's programme rows inside one transaction.
 * Reads go through queryProgrammes and nowAndNext, which join the map to the programme table.
 * Nothing works until open() has been called: db() then returns null and every method quietly does
 * nothing or returns empty.
 */
package app.iptv

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.os.SystemClock
import app.background.AppLogger
import app.background.PerfMonitor
import app.background.SavedList
import app.common.helpers.listFailureCode
import app.common.helpers.XmltvParser
import app.security.AppHelper
import okhttp3.internal.headersContentLength
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.BufferedInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import java.util.zip.GZIPInputStream

/**
 * Camada EPG (guia): banco à parte (epg.db) + download do XMLTV.
 */
object EpgRepository {

    /**
     * Set once by open(). db() checks isInitialized, so calls made before open() return early
     * instead of throwing.
     */
    private lateinit var helper: EpgDatabaseHelper

    /** Registra o helper; o banco só é aberto sob demanda em db(). */
    fun open(context: Context) {
        // Only the first call registers a helper; using applicationContext avoids keeping an
        // Activity alive.
        if (!::helper.isInitialized) helper = EpgDatabaseHelper(context.applicationContext)
    }

    /** Banco writable, recriado se corromper. */
    private fun db(): SQLiteDatabase? = try {
        if (::helper.isInitialized) helper.writableDatabase else null
    } catch (t: Throwable) {
        // Recria epg.db do zero se corromper.
        AppLogger.log("guia", "epg.db ilegível (${t.javaClass.simpleName}): recriada")
        // Opening failed: the helper is closed, epg.db is deleted and one more open is tried. A
        // second failure yields null, which every caller treats as no data.
        if (::helper.isInitialized) {
            try { helper.close() } catch (e: Throwable) {}
            helper.context.deleteDatabase("epg.db")
        }
        try { if (::helper.isInitialized) helper.writableDatabase else null } catch (t2: Throwable) { null }
    }

    /** Apaga todo o EPG de uma lista (mapa + guia + meta). */
    fun deleteListData(listId: String) {
        val d = db() ?: return
        // One transaction, so a list's map, meta and guide rows are removed together or not at
        // all.
        d.beginTransaction()
        try {
            for (t in listOf("channel_map", "list_meta", "programme")) {
                d.delete(t, "list_id = ?", arrayOf(listId))
            }
            d.setTransactionSuccessful()
        } finally { d.endTransaction() }
    }

    /**
     * Built from the shared client with newBuilder, so it keeps that client's other settings and
     * overrides only the timeouts and redirects. The read timeout defaults to 45 s;
     * refreshFromXmltv passes 120 s.
     */
    private fun createHttpClient(timeoutMs: Int = 45000): OkHttpClient = ClientHolder.client.value.newBuilder().apply {
        connectTimeout(15, TimeUnit.SECONDS)
        readTimeout(timeoutMs.toLong(), TimeUnit.MILLISECONDS)
        followRedirects(true)
        followSslRedirects(true)
    }.build()

    fun fetchText(urlStr: String): String {
        val client = createHttpClient()
        val req = Request.Builder().url(urlStr)
            .header("User-Agent", "VLC/3.0.20 LibVLC/3.0.20").header("Accept", "*/*").build()
        client.newCall(req).execute().use { r ->
            val s = r.body?.string().orEmpty()
            // A non-2xx status throws HttpStatusException with the code. Otherwise the whole body
            // is returned as text, or empty when there is no body.
            if (!r.isSuccessful) throw HttpStatusException(r.code, r.headersContentLength())
            return s
        }
    }

    fun normalizeUrl(url: String): String {
        val u = url.trim().trimEnd('/')
        return if (u.startsWith("http://", true) || u.startsWith("https://", true)) u else "http://$u"
    }

    // ------------------------------------------------------------
    // Consulta
    // ------------------------------------------------------------
    /** Programa atual e próximo de um canal. */
    fun nowAndNext(listId: String, streamId: String): Pair<Programme?, Programme?> {
        val now = System.currentTimeMillis()
        // Asks only for programmes overlapping the next 12 hours.
        val prog = queryProgrammes(listId, streamId, now, now + 12 * 3600_000L)
        val cur = prog.firstOrNull { it.start <= now && it.stop > now }
        // The next programme must start at or after the current one's stop, or after now if
        // nothing is on air. With 20:00–21:00 running at 20:30, a row starting at 20:45 is
        // skipped.
        val nxt = prog.firstOrNull { it.start >= (cur?.stop ?: now) }
        return Pair(cur, nxt)
    }

    /** Dos canais do mapa (id do guia -> nome), os que têm programas guardados: nome -> id do guia. */
    fun getAll(map: Map<String, String>): Map<String, String> {
        val d = db() ?: return emptyMap()
        val out = LinkedHashMap<String, String>()
        for ((epgId, name) in map) {
            d.rawQuery("SELECT 1 FROM programme WHERE epg_id = ? LIMIT 1", arrayOf(epgId)).use { c ->
                if (c.moveToFirst()) out[name] = epgId
            }
        }
        return out
    }

    /** Faz o GET e devolve a resposta embrulhada para leitura em streaming. */
    @JvmStatic
    fun openStream(timeout: Int, url: String): AppHelper {
        // The status is not checked here. refreshFromXmltv checks the code and closes the wrapper
        // itself.
        val resp = createHttpClient(timeout).newCall(
            Request.Builder().url(url).header("User-Agent", "VLC/3.0.20 LibVLC/3.0.20").header("Accept", "*/*")
                .build()
        ).execute()
        return AppHelper(resp)
    }

    internal fun queryProgrammes(listId: String, streamId: String, from: Long, to: Long): List<Programme> {
        val d = db() ?: return emptyList()
        val out = ArrayList<Programme>()
        // The test stop > from and start < to keeps a programme that began before the window and
        // is still running. A stream with no channel_map row yields an empty list. Rows are sorted
        // by start and capped at 400.
        d.rawQuery(
            "SELECT p.start, p.stop, p.title, p.descr FROM channel_map m " +
                "JOIN programme p ON p.list_id = m.list_id AND p.epg_id = m.epg_id " +
                "WHERE m.list_id = ? AND m.stream_id = ? AND p.stop > ? AND p.start < ? " +
                "ORDER BY p.start LIMIT 400",
            arrayOf(listId, streamId, from.toString(), to.toString())
        ).use { c ->
            while (c.moveToNext()) {
                out.add(Programme(c.getLong(0), c.getLong(1),
                    c.getString(2), c.getString(3)))
            }
        }
        return out
    }

    // ------------------------------------------------------------
    // Refresh do EPG
    // ------------------------------------------------------------
    /** Baixa e grava o guia da lista. */
    @JvmStatic
    fun refreshFromXmltv(list: SavedList) {
        val d = db() ?: return
        // epg_ids do mapa desta lista e seus dias de arquivo
        val archiveByEpg = HashMap<String, Int>()
        val listId = list.listId
        // Several streams can share one guide id, so each guide id keeps the largest archive_days
        // among them.
        d.rawQuery(
            "SELECT epg_id, MAX(archive_days) FROM channel_map " +
                "WHERE list_id = ? GROUP BY epg_id", arrayOf(listId)
        ).use { c -> while (c.moveToNext()) archiveByEpg[c.getString(0)] = c.getInt(1) }
        val headerUrl = d.rawQuery(
            "SELECT header_url FROM list_meta WHERE list_id = ?", arrayOf(listId)
        ).use { c -> if (c.moveToFirst()) c.getString(0) else null }

        // No mapped channels means no guide id would be kept, so nothing is downloaded.
        if (archiveByEpg.isEmpty()) return

        // Source priority is the list's own EPG URL, then the server's xmltv.php built from the
        // URL-encoded credentials (a missing password becomes empty), then the stored header_url.
        // With none of these, the refresh stops.
        val epgUrl = when {
            !list.epgUrl.isNullOrBlank() -> list.epgUrl!!
            !list.server.isNullOrBlank() && !list.username.isNullOrBlank() ->
                "${normalizeUrl(list.server!!)}/xmltv.php?username=" +
                    "${java.net.URLEncoder.encode(list.username, "UTF-8")}&password=" +
                    URLEncoder.encode(list.password ?: "", "UTF-8")
            !headerUrl.isNullOrBlank() -> headerUrl
            else -> return
        }

        val now = System.currentTimeMillis()
        val windowStart = now - 2 * 3600_000L // 2h de retrospectiva
        val maxStop = now + 48 * 3600_000L    // 48h à frente
        // A monotonic clock is used, so the logged duration is unaffected by wall-clock changes.
        val t0 = SystemClock.elapsedRealtime()
        var resume: AppHelper? = null
        var total = 0
        try {
            resume = openStream(120000, epgUrl)
            val code = (resume.delegate as Response).code
            // A bad status goes to the same catch as parse and I/O errors, so the existing guide
            // is kept.
            if (code !in 200..299) throw java.io.IOException("HTTP $code")
            // gzip detectado pelos dois bytes mágicos (0x1f 0x8b)
            val input = java.io.BufferedInputStream(resume.openStream(), 65536)
            // Peeks at two bytes and rewinds, so the parser or GZIPInputStream still sees the
            // stream from its first byte.
            input.mark(2)
            val b1 = input.read()
            val b2 = input.read()
            input.reset()
            val source = if (b1 == 0x1f && b2 == 0x8b) GZIPInputStream(input, 65536) else input

            d.beginTransaction()
            try {
                // Substitui o guia inteiro desta lista.
                d.execSQL("DELETE FROM programme WHERE list_id = ?", arrayOf(listId))
                val stmt = d.compileStatement(
                    "INSERT INTO programme (list_id, epg_id, start, stop, title, descr) " +
                    "VALUES (?, ?, ?, ?, ?, ?)"
                )
                // The parser receives the time window, the wanted guide ids, a per-channel archive cutoff
                // and an insert callback. Its returned count is stored in list_meta.programmes.
                total = stmt.use { XmltvParser.parse(
                    java.io.InputStreamReader(source, Charsets.UTF_8),
                    windowStart,
                    maxStop,
                    archiveByEpg.keys,
                    { epg ->
                        val days = archiveByEpg[epg] ?: 0
                        // Channels with archive days also keep programmes that stopped less than
                        // days plus one day ago. For example, with 3 days, a stop 3.5 days ago is
                        // within 4 days, so it is kept.
                        if (days > 0) now - days * 86_400_000L - 86_400_000L else Long.MAX_VALUE
                    },
                    { p ->
                        stmt.clearBindings()
                        stmt.bindString(1, list.listId)
                        stmt.bindString(2, p.channel)
                        stmt.bindLong(3, p.start)
                        stmt.bindLong(4, p.stop)
                        stmt.bindString(5, p.title)
                        stmt.bindString(6, p.desc)
                        stmt.executeInsert()
                    }
                ) }
                // This is an update only: if saveChannelMap never created the list's row,
                // fetched_at and the count are not recorded.
                d.update("list_meta", ContentValues().apply {
                    put("fetched_at", now)
                    put("programmes", total)
                }, "list_id = ?", arrayOf(listId))
                d.setTransactionSuccessful()
            } finally { d.endTransaction() }
        } catch (e: Exception) {
            // Falha não apaga o guia anterior: a transação não é confirmada.
            AppLogger.log("guia", "falhou: ${e.javaClass.simpleName} (guia anterior mantido)")
            // The list failure code is re-prefixed for the guide: a code LIST_X is recorded as
            // EPG_X.
            val code = listFailureCode(e.javaClass.simpleName, e.message, false)
            val suffix = code.removePrefix("LIST_")
            PerfMonitor.recordError("EPG_$suffix")
            return
        } finally {
            // Closes the response on both the success and the failure path.
            resume?.release()
        }
        AppLogger.log("guia", "${list.name}: $total programas de ${archiveByEpg.size} canais em ${SystemClock.elapsedRealtime() - t0} ms")
    }

    /** Grava o mapa de canais de uma lista e o header_url. */
    fun saveChannelMap(listId: String, rows: ArrayList<MapRow>, headerUrl: String?) {
        val d = db() ?: return
        d.beginTransaction()
        try {
            // The list's old map is cleared first. With INSERT OR REPLACE, a stream_id repeated in
            // rows keeps its last entry.
            d.delete("channel_map", "list_id = ?", arrayOf(listId))
            val stmt = d.compileStatement(
                "INSERT OR REPLACE INTO channel_map " +
                "(list_id, stream_id, epg_id, archive_days) VALUES (?, ?, ?, ?)"
            )
            for (r in rows) {
                stmt.clearBindings()
                stmt.bindString(1, listId)
                stmt.bindString(2, r.streamId)
                stmt.bindString(3, r.epgId)
                stmt.bindLong(4, r.archiveDays.toLong())
                stmt.executeInsert()
            }
            stmt.close()
            // Registra a meta (UPDATE; INSERT se a linha ainda não existe)
            val cv = ContentValues().apply {
                put("list_id", listId); put("header_url", headerUrl)
            }
            // An update that touched no row means list_meta has none yet, so it is inserted. This
            // is the only place list_meta rows are created.
            if (d.update("list_meta", cv, "list_id = ?", arrayOf(listId)) == 0) {
                d.insert("list_meta", null, cv)
            }
            d.setTransactionSuccessful()
        } finally { d.endTransaction() }
    }
}
