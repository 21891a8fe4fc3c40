/*
 * A film's details as the server gives them (Xtream get_vod_info): name, plot, rating and duration
 * in seconds.
 */
package app.iptv

data class VodInfo(val name: String, val plot: String?, val rating: String, val durationSecs: Int)
