/*
 * Dispatches on kind to one of two unrelated callbacks, each casting its arguments and payload
 * to the types that branch needs, so a wrong combination fails with ClassCastException. Kind 0
 * merges a server response into the stored lists, any other kind returns a timeshift URL or null.
 */
package app.background

import app.common.helpers.ListItem
import app.iptv.Channel
import app.iptv.EpgEntry
import app.iptv.SourceRepository
import com.qualario.tv.data.AppRepository
import java.net.URLEncoder
import org.json.JSONObject

/**
 * Two-argument callback whose behaviour is chosen by [kind]: saving an edited list, or
 * building a timeshift URL.
 */
internal class ActionFunction(private val kind: Int, private val payload: Any) : Function2<Any, Any, Any?> {
    override fun invoke(p1: Any, p2: Any): Any? {
        when (kind) {
            0 -> { // UpdateAction
                val item = p1 as ListItem
                val resp = p2 as ByteArray
                // Decoding as UTF-8 then parsing throws JSONException on malformed text; a missing
                // type becomes an empty string, while server, credentials and URLs become null
                // when absent or not strings.
                val json = JSONObject(String(resp, Charsets.UTF_8))
                val repo = payload as AppRepository
                // Checked before saving, so only a list that was already stored triggers a
                // refresh; a new list is just saved.
                val exists = repo.listRepository.loadLists().any { it.listId == item.listId }
                val sl = SavedList(
                    item.listId, item.name, json.optString("type"),
                    json.opt("server") as? String, json.opt("username") as? String,
                    json.opt("password") as? String, json.opt("url") as? String,
                    json.opt("epg_url") as? String
                )
                // Because the old entry is filtered out and the new one appended, an updated list
                // moves to the end of the stored order.
                val lists = repo.listRepository
                // Replace any stored list with the same id, then append the updated one
                lists.saveLists(ArrayList(lists.loadLists().filter { it.listId != sl.listId } + sl))
                if (exists) SourceRepository.refreshAll(listOf(sl))
                return Unit
            }
            else -> { // ResolveTimeshift
                val channel = p1 as Channel
                val entry = p2 as EpgEntry
                val list = payload as SavedList
                val channelId = channel.channelId
                var url: String? = null
                // Only xtream lists with an archived entry produce a URL; every other case returns
                // null.
                if (list.type.equals("xtream", ignoreCase = true) && entry.hasArchive) {
                    val server = list.server ?: ""
                    val username = list.username ?: ""
                    val password = list.password ?: ""
                    val startRaw = entry.startRaw
                    var base = server.trim().trimEnd('/')
                    if (!base.startsWith("http://", true) && !base.startsWith("https://", true)) {
                        base = "http://" + base
                    }
                    // Credentials are form-encoded so characters such as / or @ cannot split the
                    // path; absent ones become empty segments.
                    val user = URLEncoder.encode(username, "UTF-8")
                    val pass = URLEncoder.encode(password, "UTF-8")
                    // startRaw begins with "yyyy-MM-dd HH:mm"; the URL wants "yyyy-MM-dd:HH-mm"
                    val day = if (startRaw.length >= 10) startRaw.substring(0, 10) else ""
                    // Short input falls back: under 16 characters the time is 00-00, and under 10
                    // the day is empty too, giving a start of ":00-00".
                    val time = if (startRaw.length >= 16) startRaw.substring(11, 16).replace(':', '-') else "00-00"
                    val start = "$day:$time"
                    url = "$base/timeshift/$user/$pass/${entry.durationMin}/$start/$channelId.ts"
                }
                return url
            }
        }
    }
}
