/*
 * Works as a click handler that makes the given track the player's active subtitle: it clears the
 * explicit-selection flag, records the track's language and label under the content key in shared
 * preferences, and then overrides the player's text track selection with this group and index.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.TrackGroup
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer

/** Applies a chosen text track and remembers the choice per content. */
class TrackSelectionApplier(
    val trackKey: String?,
    val player: ExoPlayer,
    val trackGroup: TrackGroup,
    val trackIndex: Int,
    val explicitSelection: MutableState<Boolean>,
    val context: Context,
    val format: Format,
) : () -> Unit {

        override fun invoke() {
            explicitSelection.value = false
            // Remember this choice for this content.
            val key = trackKey
            if (key != null) {
                val lang = format.language
                // Pipes become spaces so the stored "t|lang|label" value keeps exactly three
                // pipe-separated fields, and a null label or language is stored as empty.
                val label = (format.label ?: "").replace("|", " ")
                context.applicationContext
                    .getSharedPreferences("melito_tracks", 0)
                    .edit()
                    .putString(key + ":t", "t|" + (lang ?: "") + "|" + label)
                    .apply()
            }
            with (player) {
                // Text tracks are enabled again in the same update, because the override alone
                // would have no effect while the text type stays disabled.
                trackSelectionParameters = trackSelectionParameters
                    .buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                    .setOverrideForType(
                        TrackSelectionOverride(trackGroup, trackIndex),
                    )
                    .build()
            }
        }
    }
