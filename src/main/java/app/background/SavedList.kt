/*
 * One saved playlist: an M3U address (type "m3u", url) or an Xtream-style account (type "xtream",
 * server, username, password), with an optional guide address. Stored as JSON by AppHelper.saveLists.
 */
package app.background

import org.json.JSONObject

data class SavedList(
    val listId: String,
    val name: String,
    val type: String,
    val server: String?,
    val username: String?,
    val password: String?,
    val url: String?,
    val epgUrl: String?
) {
    fun toJson(): JSONObject = JSONObject().put("id", listId).put("name", name).put("type", type)
        .put("server", server).put("username", username).put("password", password)
        .put("url", url).put("epg_url", epgUrl)
}
