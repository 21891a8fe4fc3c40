/*
 * Reads favorite keys per list from one prefs file. The first read for a list with no entry copies
 * the old shared set into that list's key, even when it is empty, so later reads skip the
 * fallback.
 */
package app.background

import android.content.Context
import android.content.SharedPreferences

class FavoriteKeys(context: Context, listId: String) {
  private val favPrefs: SharedPreferences = context.applicationContext
    .getSharedPreferences("melito_favs", Context.MODE_PRIVATE)
  private val listKey = "keys:$listId"

  fun getFavoriteKeys(): Set<String> {
    favPrefs.getStringSet(listKey, null)?.let { saved ->
      return saved.toSet()
    }

    val legacy = favPrefs.getStringSet("keys", emptySet())?.toSet().orEmpty()
    favPrefs.edit().putStringSet(listKey, legacy).apply()
    return legacy
  }
}
