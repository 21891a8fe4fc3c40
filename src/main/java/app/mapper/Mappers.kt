/*
 * Maps a stored live_channel row to the Channel the screens show. The row keeps no guide id or
 * catch-up days (the guide map is stored apart), so those stay empty.
 */
package app.mapper

import app.iptv.Channel
import com.qualario.tv.db.LiveEntity

fun channelOf(entity: LiveEntity): Channel =
    Channel(entity.streamId, entity.name, entity.logo, entity.categoryId, entity.url, null, 0)
