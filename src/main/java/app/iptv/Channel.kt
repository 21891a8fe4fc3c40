/*
 * One live channel of a list: its stream id, name, logo, category, stream address, guide id and
 * catch-up days.
 */
package app.iptv

data class Channel(
    @JvmField val channelId: String,
    val name: String,
    val logo: String?,
    val categoryId: String?,
    val url: String,
    val epgId: String?,
    val catchupDays: Int
)
