/*
 * Renders one row of an episode list as a Compose item. It takes the episode at the given index
 * and builds its number label, cleaned title, duration subtitle and watch progress. These are
 * passed to showEpisodeButton. The select and secondary-action handlers are
 * EpisodeSelectAction and SelectionRow objects kept in the composer's remembered slots, so they
 * are rebuilt only when a value they capture changes. Only the current episode is marked as
 * current and given the focus requester.
 */
package app.player

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.runtime.MutableState
import app.background.EpisodeTitles
import app.background.SavedList
import app.iptv.Episode
import app.iptv.SeriesItem
import app.melito.ui.ComposeHelpers.toWatchProgress
import app.ui.player.findEpisodeProgress
import app.ui.player.showEpisodeButton
import kotlin.jvm.internal.Lambda

class EpisodeRow(
  private val episodes: List<Episode>,
  private val currentEpisode: Episode,
  private val focusRequester: FocusRequester?,
  private val onEpisodeChosen: (Any?) -> Unit,
  private val series: SeriesItem,
  private val context: Context,
  private val savedList: SavedList,
  private val onClose: () -> Unit,
  private val onEpisodeMenu: (Any?, Any?, Any?, Any?, Any?) -> Unit,
  private val menuItems: List<*>,
  private val progressState: MutableState<*>
) {
  @Composable
  operator fun invoke(itemScope: Any?, index: Int) {
    val composer = currentComposer
    val changed = 0
    // Compose change flags for the item scope and the index
    val dirtyScope = if ((changed and 6) == 0) {
      changed or (if (composer.changed(itemScope)) 4 else 2)
    } else {
      changed
    }

    // The composer is asked whether the index changed only when the caller left these bits unset;
    // otherwise the caller's bits are kept as they are.
    val dirty = if ((changed and 48) == 0) {
      dirtyScope or (if (composer.changed(index)) 32 else 16)
    } else {
      dirtyScope
    }

    // The row is skipped only when the masked flags equal 146, so neither argument is flagged as
    // changed, and the composer allows skipping; in every other case the whole row is recomposed.
    if ((dirty and 147) != 146 || !composer.skipping) {
      val episode = this.episodes[index]
      composer.startReplaceableGroup(-1422303876)
      val entity = findEpisodeProgress(progressState, episode)
      // Duration in seconds, taken from the saved progress when the episode has none
      val durationSec = if (episode.durationSecs > 0) {
        episode.durationSecs.toLong()
      } else {
        (entity?.durationMs ?: 0L) / 1000
      }

      val number = episode.number
      // An episode numbered 7 gives "E07" and one numbered 123 gives "E123"; a number of zero or
      // below gives an empty label.
      val episodeNumber =
        if (number > 0) "E" + number.toString().padStart(2, '0') else ""

      val cleanedTitle = EpisodeTitles.cleanEpisodeTitle(number, episode.title)

      val subtitle = if (durationSec <= 0L) {
        ""
      } else {
        // Adding 30 before dividing rounds to the nearest minute. For example, 5,370 s gives 90
        // minutes, shown as "1 h 30", while 89 s gives "1 min" and 29 s gives "0 min".
        val roundedMinutes = (durationSec + 30) / 60
        val hours = roundedMinutes / 60

        if (roundedMinutes >= 60L) {
          "$hours h ${String.format("%02d", roundedMinutes % 60)}"
        } else {
          "$roundedMinutes min"
        }
      }

      val watchProgress = entity.toWatchProgress()
      val isCurrent = episode.id == this.currentEpisode.id
      // Only the current episode's row gets the focus requester, so focus can land on it; every
      // other row passes null.
      val closeFocusRequester = if (episode.id == this.currentEpisode.id) this.focusRequester else null

      composer.startReplaceableGroup(1339615005)

      val selectChanged = composer.changed(onEpisodeChosen) or
        composer.changed(series) or
        composer.changed(episode) or
        composer.changedInstance(context) or
        composer.changed(savedList) or
        composer.changed(onClose)

      val current1 = composer.rememberedValue()

      // A new handler is created when a captured value changed or the slot is still empty, and it
      // is written back so later recompositions reuse it; the cast expects the slot to hold a ()
      // -> Unit.
      val onSelect = (if (selectChanged || current1 == Composer.Empty) {
        MessageBuilder(onEpisodeChosen, series, episode, context, savedList, onClose)
          .also { composer.updateRememberedValue(it) }
      } else {
        current1
      }) as () -> Unit
      composer.endReplaceableGroup()

      composer.startReplaceableGroup(1339622125)

      val actionChanged = composer.changed(onEpisodeMenu) or
        composer.changed(series) or
        composer.changedInstance(menuItems) or
        composer.changed(episode)

      val current2 = composer.rememberedValue()

      val onAction = (if (actionChanged || current2 == Composer.Empty) {
        ListAppender(episode, series, menuItems, onEpisodeMenu)
          .also { composer.updateRememberedValue(it) }
      } else {
        current2
      }) as () -> Unit
      composer.endReplaceableGroup()

      showEpisodeButton(
        episodeNumber,
        cleanedTitle,
        subtitle,
        watchProgress,
        isCurrent,
        closeFocusRequester,
        onSelect,
        onAction,
      )
      composer.endReplaceableGroup()
    } else {
      composer.skipToGroupEnd()
    }
  }
}
