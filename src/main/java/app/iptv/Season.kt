/*
 * Holds one named season and its ordered list of episodes.
 */
package app.iptv

data class Season(val name: String, val episodes: List<Episode>)
