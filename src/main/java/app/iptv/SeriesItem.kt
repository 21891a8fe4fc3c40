/*
 * Plain value holding one series entry's id, artwork, category, plot, add time and rating.
 */
package app.iptv

data class SeriesItem(val id: String, val name: String, val poster: String?, val categoryId: String?, val plot: String?, val added: Long, val rating: String) : app.player.RowItem
