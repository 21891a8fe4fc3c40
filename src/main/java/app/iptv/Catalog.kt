/*
 * Live categories with their channels (the demo catalogue).
 */
package app.iptv

data class Catalog(val categories: List<LiveCategory>, val channels: List<Channel>)
