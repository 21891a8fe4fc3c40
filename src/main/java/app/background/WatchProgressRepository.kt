/*
 * Reads and writes playback progress through the DAO taken from SourceRepository's database on
 * every call. observeList turns the DAO's per-list flow into lists without hidden rows and moves
 * upstream work to the IO dispatcher. findByContentKey is a blocking lookup with an episode
 * fallback. saveAsync queues a WatchProgressTask on one shared single-thread executor, so saves run one at
 * a time in submission order.
 */
package app.background

import app.database.dao.WatchProgressDao
import app.iptv.SourceRepository
import com.qualario.tv.db.WatchProgressEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import java.util.concurrent.Executors

/**
 * Progresso de reprodução no cache local (Room): grava a posição de VOD e transmite
 * as entradas de uma fonte, mais recentes primeiro.
 */
internal object WatchProgressRepository {

    // Uma gravação por vez, fora da thread principal.
    @JvmField val executor = Executors.newSingleThreadExecutor()

    /** As entradas de uma fonte, mais recentes primeiro (até 80), lidas na thread de IO. */
    fun observeList(listId: String): Flow<List<WatchProgressEntity>> {
        val dao = openDatabase()
        // The limit of 80 is applied by the DAO before hidden rows are dropped, so fewer than 80
        // visible entries can come back even when more exist.
        val rows = dao.observeByList(listId, 80)
        // Entradas ocultas ficam fora da lista.
        val mapped = rows.map { entries ->
            val out = ArrayList<WatchProgressEntity>(entries.size)
            // Copies only non-hidden rows and keeps the DAO's order, so rows [A, B(hidden), C]
            // become [A, C]; an empty emission yields an empty list.
            var i = 0
            while (i < entries.size) {
                val item = entries[i]
                if (!item.hidden) {
                    out.add(item)
                }
                i++
            }
            out
        }
        // flowOn moves the DAO flow and the filtering above onto IO; the collector still receives
        // the lists in its own context.
        return mapped.flowOn(Dispatchers.IO)
    }

    @JvmStatic
    fun openDatabase(): WatchProgressDao {
        val database = SourceRepository.database()
        return database.watchProgressDao()
    }

    @JvmStatic
    fun buildEntity(
        meta: ProgressMeta,
        positionMs: Long,
        durationMs: Long,
        completed: Boolean,
        now: Long,
    ): WatchProgressEntity {
        // The type column holds one of two literal strings; every new entity starts visible and
        // stamped with the caller's now.
        val type = if (meta.isEpisode) "EPISODE" else "MOVIE"
        return WatchProgressEntity(
            contentKey = meta.contentKey,
            listId = meta.listId,
            streamId = meta.streamId,
            type = type,
            seriesId = meta.seriesId,
            seasonNumber = meta.season,
            episodeNumber = meta.episode,
            title = meta.title,
            seriesTitle = meta.seriesTitle,
            posterUrl = meta.poster,
            url = meta.url,
            positionMs = positionMs,
            durationMs = durationMs,
            isCompleted = completed,
            hidden = false,
            lastWatchedAt = now,
        )
    }

    /**
     * Busca o registro pela chave do conteúdo; um episódio sem registro próprio cai para
     * o mesmo episódio da mesma série, na mesma fonte.
     */
    @JvmStatic
    fun findByContentKey(meta: ProgressMeta): WatchProgressEntity? {
        val dao = openDatabase()
        val own = dao.findByContentKey(meta.contentKey)
        if (own != null) {
            return own
        }
        // A busca por episódio só vale para episódio com série e número de episódio válido.
        if (!meta.isEpisode) {
            return null
        }
        val seriesId = meta.seriesId
        if (seriesId == null) {
            return null
        }
        // Episode numbers of 0 or below count as missing, while the season is passed through
        // unchecked, so season 0 can still match.
        if (meta.episode <= 0) {
            return null
        }
        val related = dao.findBySeriesEpisode(
            meta.listId,
            seriesId,
            meta.season,
            meta.episode,
        )
        return related
    }

    /** Persiste em segundo plano. */
    @JvmStatic
    fun saveAsync(meta: ProgressMeta) {
        // Returns at once; the task waits behind any earlier saves on the same executor.
        val task = WatchProgressTask(meta, 2)
        executor.execute(task)
    }
}
