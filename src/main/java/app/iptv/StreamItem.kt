/*
 * Holds one stream row for the sync batch; it is not a data class, so equality is by reference.
 */
package app.iptv

class StreamItem(val streamId: String, val name: String, val poster: String?, val categoryId: String?, val url: String?, val added: Long, val rating: String, val adult: Boolean, val plot: String?)
