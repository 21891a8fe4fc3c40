/*
 * Loads the programme guide for one channel as display entries. For xtream lists it first asks the
 * server's player_api for the channel's listings, and any failure there gives an empty list. If
 * that path yields nothing, or the list is of another type, it reads stored programmes from
 * EpgRepository instead.
 */
package app.player

import android.util.Base64
import app.background.SavedList
import app.iptv.Channel
import app.iptv.EpgEntry
import app.iptv.EpgRepository
import org.json.JSONObject
import java.net.URLEncoder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

internal class EpgLoader(
    private val source: SavedList,
    private val channel: Channel
) {
    suspend fun load(): List<EpgEntry> {
        if (source.type.equals("xtream", ignoreCase = true)) {
            val server = source.server.orEmpty()
            val user = source.username.orEmpty()
            val pass = source.password.orEmpty()
            // Username and password are URL-encoded, so reserved characters such as & cannot split
            // the query string.
            val base = "${EpgRepository.normalizeUrl(server)}/player_api.php?username=${URLEncoder.encode(user, "UTF-8")}&password=${URLEncoder.encode(pass, "UTF-8")}"
            val list = try {
                val body = EpgRepository.fetchText("$base&action=get_simple_data_table&stream_id=${URLEncoder.encode(channel.channelId, "UTF-8")}")
                val arr = JSONObject(body).optJSONArray("epg_listings")
                if (arr == null) emptyList() else (0 until arr.length()).mapNotNull { i ->
                    val obj = arr.getJSONObject(i)
                    val title = obj.optString("title").takeIf { it.isNotEmpty() }?.let {
                        try {
                            // A title that throws on Base64 decoding or decodes to blanks is kept
                            // raw; entries without a title are dropped.
                            String(Base64.decode(it, Base64.DEFAULT), Charsets.UTF_8).trim().takeIf(String::isNotEmpty) ?: it
                        } catch (e: Exception) {
                            it
                        }
                    } ?: return@mapNotNull null
                    val startDt = obj.optString("start")
                    val startTs = obj.optString("start_timestamp").toLongOrNull() ?: 0L
                    val stopTs = obj.optString("stop_timestamp").toLongOrNull() ?: 0L
                    // Timestamps are in seconds: start 1000 and stop 6400 give 90 minutes, and a
                    // missing or inverted stop gives 0.
                    val durMin = if (stopTs > startTs) ((stopTs - startTs) / 60).toInt() else 0
                    val catchup = obj.optString("has_archive") == "1" || obj.optInt("has_archive") == 1
                    // Characters 11 to 15 of the start string become the shown time, for example
                    // the HH:mm of a yyyy-MM-dd HH:mm:ss layout. Catch-up also needs a positive
                    // length.
                    EpgEntry(if (startDt.length >= 16) startDt.substring(11, 16) else "", title, startDt, durMin, catchup && durMin > 0)
                }
            } catch (e: Exception) {
                emptyList()
            }
            if (list.isNotEmpty()) return list
        }
        // Fallback: programmi da 3 ore prima a 24 ore dopo.
        val now = System.currentTimeMillis()
        // Fallback entries have no raw start, zero length and no archive, and their times use the
        // device's default time zone.
        val fmt = SimpleDateFormat("HH:mm", Locale.ROOT)
        return runCatching {
            EpgRepository.queryProgrammes(source.listId, channel.channelId, now - 3 * 3_600_000L, now + 24 * 3_600_000L)
        }.getOrDefault(emptyList()).map { EpgEntry(fmt.format(Date(it.start)), it.title, "", 0, false) }
    }
}
