/*
 * One film of a list: id, title, poster, category, stream address, time added (epoch seconds) and
 * rating.
 */
package app.iptv

data class VodItem(
    val itemId: String,
    val title: String,
    val poster: String?,
    val categoryId: String?,
    val url: String,
    val added: Long,
    val rating: String
) : app.player.RowItem
