/*
 * Serves as a callback that forces one track of a group on the player. When a track id is known,
 * it also stores that choice in private preferences under the id plus ":a".
 */
package app.player

import android.content.Context
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

class TrackPreferenceSaver(
    private val trackId: String?,
    private val player: ExoPlayer,
    private val group: TrackGroup,
    private val index: Int,
    private val context: Context,
    private val format: Format,
) : () -> Unit {
    override fun invoke() {
        val id = trackId
        if (id != null) {
            val fmt = format
            // For example, language "en" with label "Main|HD" becomes "en|Main HD", stored as
            // "t|en|Main HD".
            val tag = (fmt.language ?: "") + "|" + (fmt.label ?: "").replace("|", " ")
            context.applicationContext
                .getSharedPreferences("melito_tracks", Context.MODE_PRIVATE)
                .edit().putString("${id}:a", "t|$tag").apply()
        }
        // This runs even without an id, and it replaces any earlier override for the same track
        // type.
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .setOverrideForType(TrackSelectionOverride(group, index)).build()
    }
}
