/*
 * Runs one queued job chosen by kind, with target and payload passed untyped and cast per case.
 * Kind 0 imports legacy JSON watch progress once, 1 appends a line to a file, 2 inserts live
 * channels, and 4 erases every stored row for one list. Any other kind does nothing. Jobs 0 and 1
 * swallow their errors, while failures in 2 and 4 reach whatever runs the task.
 */
package app.background

import android.content.Context
import com.qualario.tv.db.LiveEntity
import com.qualario.tv.db.MelitoDb
import com.qualario.tv.db.WatchProgressEntity
import org.json.JSONArray
import java.io.File
import java.util.ArrayList

class BackgroundTask(
        val second: Any?,
        val kind: Int,
        val first: Any?
) : Runnable {
    override fun run() {
        val payload = first
        val target = second
        when (kind) {
            0 -> {
                val context = target as Context
                val s = payload as String
                try {
                    val migrations = context.getSharedPreferences("melito_migrations", Context.MODE_PRIVATE)
                    // The flag is written only after the import succeeds. A parse or insert
                    // failure leaves it unset, so the import runs again next time.
                    if (!migrations.getBoolean("progress_v1", false)) {
                        val raw = context.getSharedPreferences("melito_progress", Context.MODE_PRIVATE)
                                .getString("items", null)
                        if (!raw.isNullOrBlank()) {
                            val arr = JSONArray(raw)
                            val out = ArrayList<WatchProgressEntity>()
                            for (i in 0 until arr.length()) {
                                val o = arr.getJSONObject(i)
                                val contentKey = o.optString("key")
                                val isEpisode = contentKey.startsWith("ep:")
                                // Only ep: and vod: keys are kept, and the stream id is everything
                                // after the first colon. So ep:812 becomes episode stream 812, and
                                // live:3 is skipped.
                                if (!isEpisode && !contentKey.startsWith("vod:")) continue
                                val streamId = contentKey.substringAfter(':')
                                val contentType = if (isEpisode) "EPISODE" else "MOVIE"
                                // Missing fields fall back to empty strings and zero, and a poster
                                // that is absent or not a string becomes null. Series, season and
                                // episode fields get fixed defaults because the JSON is not read
                                // for them.
                                out.add(
                                        WatchProgressEntity(
                                                contentKey = contentKey,
                                                listId = s,
                                                streamId = streamId,
                                                type = contentType,
                                                seriesId = null,
                                                seasonNumber = 0,
                                                episodeNumber = 0,
                                                title = o.optString("title"),
                                                seriesTitle = "",
                                                posterUrl = o.opt("poster") as? String,
                                                url = o.optString("url"),
                                                positionMs = o.optLong("pos"),
                                                durationMs = o.optLong("dur"),
                                                isCompleted = false,
                                                hidden = false,
                                                lastWatchedAt = o.optLong("at")
                                        )
                                )
                            }
                            if (out.isNotEmpty()) WatchProgressRepository.openDatabase().insertAll(out)
                        }
                        // Set even when the stored list was blank, so an empty source is not
                        // checked again.
                        migrations.edit().putBoolean("progress_v1", true).apply()
                    }
                } catch (_: Exception) {}
            }
            1 -> {
                val file = target as File
                val s = payload as String
                try {
                    // Each payload becomes one line, and any Throwable is dropped.
                    file.appendText("$s\n")
                } catch (_: Throwable) {}
            }
            2 -> {
                val db = target as MelitoDb
                val channels = payload as ArrayList<LiveEntity>
                db.contentDao().insertAll(channels)
            }
            4 -> {
                val db = target as MelitoDb
                val listId = payload as String
                db.contentDao().deleteCategoriesByList(listId)
                db.contentDao().deleteEpisodesByList(listId)
                db.contentDao().deleteSyncState(listId)
                db.contentDao().deleteLiveChannelsByList(listId)
                db.contentDao().deleteVodItemsByList(listId)
                db.contentDao().deleteSeriesItemsByList(listId)
                // The staging table is cleared with raw SQL on the writable database, once per
                // kind, using numbered bind parameters.
                val sync = db.openHelper.writableDatabase
                for (kind in listOf("live", "vod", "series")) {
                    sync.execSQL("DELETE FROM melito_sync_stage WHERE listId = ?1 AND kind = ?2", arrayOf<Any>(listId, kind))
                }
            }
        }
    }
}
