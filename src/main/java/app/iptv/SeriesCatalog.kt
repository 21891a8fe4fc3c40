/*
 * Pairs series categories with series items; EMPTY is one shared instance with both lists empty.
 */
package app.iptv

data class SeriesCatalog(val categories: List<LiveCategory>, val items: List<SeriesItem>) {
    companion object { val EMPTY = SeriesCatalog(emptyList(), emptyList()) }
}
