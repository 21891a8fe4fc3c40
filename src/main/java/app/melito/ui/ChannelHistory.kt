/*
 * The channels marked with the time they were marked (ChannelHistoryTask kind 1): prefs
 * "melito_decoder", string set "sw2", one "id\u0001time" entry per channel.
 */
package app.melito.ui

import android.content.Context

object ChannelHistory {
    /** The stored entries as id to time, in stored order. */
    fun load(context: Context): MutableMap<String, Long> {
        val map = LinkedHashMap<String, Long>()
        val set = context.applicationContext.getSharedPreferences("melito_decoder", Context.MODE_PRIVATE).getStringSet("sw2", null)
        for (entry in set.orEmpty()) {
            val parts = entry.split('\u0001')
            if (parts.size == 2) parts[1].toLongOrNull()?.let { map[parts[0]] = it }
        }
        return map
    }
}
