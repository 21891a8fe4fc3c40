/*
 * Applies the stored audio and subtitle choices for a piece of content to an ExoPlayer once its
 * tracks are known. It returns early when there is no content key, when the choices were already
 * applied, or while there are no track groups yet. Otherwise it sets the applied flag and then
 * loads the preferences on the IO dispatcher. Matching tracks are chosen by language and label
 * through AppUtils.orderVisibleIds. All overrides go into one parameters builder, which is written
 * to the player only if something changed.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.common.Tracks
import androidx.media3.exoplayer.ExoPlayer
import app.common.helpers.AppUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class PreferredTrackSelector(
  private val contentKey: String?,
  private val player: ExoPlayer,
  private val appliedState: MutableState<Boolean>,
  private val tracksState: MutableState<Tracks>,
  private val context: Context,
  private val subtitlesOffState: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val key = contentKey ?: return

    if (appliedState.value || tracksState.value.groups.isEmpty()) {
      return
    }

    // The flag is set before the suspending load, so a second run that starts while preferences
    // are loading returns early instead of applying them twice.
    appliedState.value = true

    val pair = withContext(Dispatchers.IO, LoadTrackPreferences(context, key))

    val audioChoice = pair.first
    val subtitleChoice = pair.second

    val parametersBuilder = player.trackSelectionParameters.buildUpon()

    var changed = false

    if (audioChoice != null) {
      // Type 1 is the audio track type. Each entry pairs a group with a track index inside it, so
      // the index returned below points into this flattened list.
      val groups = collectGroups(tracksState, 1)

      val candidates = groups.map { entry ->
        val group = entry.first
        val index = entry.second
        val format = group.getTrackFormat(index)

        Pair(format.language, format.label)
      }

      val index = AppUtils.orderVisibleIds(audioChoice, candidates)

      // A negative index means no candidate matched, and an audio track that is already selected
      // leaves the parameters untouched.
      if (index >= 0 && !groups[index].first.isTrackSelected(groups[index].second)) {
        parametersBuilder.setOverrideForType(
          TrackSelectionOverride(
            groups[index].first.mediaTrackGroup,
            groups[index].second
          )
        )
        changed = true
      }
    }

    // A subtitle choice marked off is not applied here, so subtitles stay as the player currently
    // has them.
    if (subtitleChoice != null && !subtitleChoice.off) {
      val subtitleGroups = collectGroups(tracksState, 3)

      val candidates = subtitleGroups.map { entry ->
        val group = entry.first
        val index = entry.second
        val format = group.getTrackFormat(index)

        Pair(format.language, format.label)
      }

      val index = AppUtils.orderVisibleIds(subtitleChoice, candidates)

      if (index >= 0) {
        // Text tracks are re-enabled in case they were disabled, and the subtitles-off state is
        // cleared to match.
        parametersBuilder
          .setTrackTypeDisabled(3, false)
          .setOverrideForType(
            TrackSelectionOverride(
              subtitleGroups[index].first.mediaTrackGroup,
              subtitleGroups[index].second
            )
          )

        subtitlesOffState.value = false
        changed = true
      }
    }

    if (changed) {
      player.trackSelectionParameters = parametersBuilder.build()
    }
  }

  companion object {
    // Every track of the groups of the given type; caption groups are left out of text tracks
    @JvmStatic
    fun collectGroups(tracksState: MutableState<Tracks>, trackType: Int): ArrayList<Pair<Tracks.Group, Int>> {
      val matching = tracksState.value.groups.filter { group ->
        group.type == trackType && (trackType != 3 || !PlayerScreenKt.hasCaptions(group))
      }

      val result = ArrayList<Pair<Tracks.Group, Int>>()
      for (group in matching) {
        // For example, two text groups of 2 and 3 tracks give five entries: (g1,0), (g1,1),
        // (g2,0), (g2,1) and (g2,2).
        result.addAll((0 until group.length).map { index -> Pair(group, index) })
      }
      return result
    }
  }
}
