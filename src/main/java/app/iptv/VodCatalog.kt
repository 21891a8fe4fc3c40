/*
 * Film categories with their films (the demo catalogue).
 */
package app.iptv

data class VodCatalog(val categories: List<LiveCategory>, val items: List<VodItem>)
