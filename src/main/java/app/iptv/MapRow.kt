/*
 * One channel_map row: a stream, its guide id and archive days.
 */
package app.iptv

data class MapRow(val streamId: String, val epgId: String, val archiveDays: Int)
