/*
 * Bridges ExoPlayer events into UI state. Track changes go into tracksState and the video height
 * goes into videoHeightState. On STATE_ENDED, progress is saved and then onEnded runs. Incoming
 * subtitle cues are reworked before reaching the first SubtitleView: two or more unpositioned text
 * cues are merged into one cue.
 */
package app.player

import android.text.SpannableStringBuilder
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.common.VideoSize
import androidx.media3.common.text.Cue
import androidx.media3.common.text.CueGroup
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.SubtitleView
import app.background.ProgressMeta
import collections.CollectionUtils
import runtime.DataSource
import runtime.IntStateHolder
import runtime.ValueHolder

class PlayerEventListener(
    val tracksState: ValueHolder<Tracks>,
    val subtitleViews: Array<SubtitleView?>,
    val videoHeightState: DataSource,
    val onEnded: (() -> Unit)?,
    val onPlaybackEnd: ProgressMeta,
    val player: ExoPlayer
) : Player.Listener {
    override fun onPlaybackStateChanged(state: Int) {
        // 4 is Player.STATE_ENDED. Progress is saved before onEnded, so the callback runs after
        // the final position has been written.
        if (state == 4) {
            saveProgress(onPlaybackEnd, player)
            onEnded?.invoke()
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        tracksState.setValue(tracks)
    }

    override fun onVideoSizeChanged(size: VideoSize) {
        (videoHeightState as IntStateHolder).setInt(size.height)
    }

    override fun onCues(cueGroup: CueGroup) {
        // Only the first array slot is used, and cues arriving while it is null are dropped.
        val subtitleView = subtitleViews[0] ?: return
        var displayedCues: List<Cue> = cueGroup.cues
        // Text cues without an explicit line and position would be drawn on top of each other
        val fullScreenCues = ArrayList<Cue>()
        val iterator = displayedCues.iterator()
        while (iterator.hasNext()) {
            val cue = iterator.next()
            if (cue.bitmap == null) {
                val cueText = cue.text
                if (cueText != null) {
                    if (!cueText.isBlank()) {
                        // Bitmap cues, blank texts and cues with either coordinate set are left
                        // untouched.
                        if (cue.line == -3.4028235E38f) {
                            if (cue.position == -3.4028235E38f) {
                                fullScreenCues.add(cue)
                            }
                        }
                    }
                }
            }
        }
        // A single unpositioned cue needs no merging and passes through unchanged.
        if (fullScreenCues.size >= 2) {
            // Merge them into a single cue, dropping repeated lines
            val seenTexts = HashSet<String>()
            // HashSet.add returns false for a repeat, so only the first cue of each trimmed text
            // survives. For example, "Hi", "Hi " and "Bye" become "Hi" and "Bye".
            val dedupedFullScreenCues = fullScreenCues.filter { cue ->
                seenTexts.add(cue.text.toString().trim())
            }
            val mergedText = SpannableStringBuilder()
            dedupedFullScreenCues.forEachIndexed { index, cue ->
                if (index > 0) {
                    mergedText.append('\n')
                }
                mergedText.append(cue.text)
            }
            // The remaining cues keep their order, and the merged cue, for example "Hi\nBye", is
            // appended last. The merged cue is built from the first surviving cue, so it takes
            // that cue's styling. Removal uses identity (===), so only the exact collected
            // instances are dropped.
            displayedCues = CollectionUtils.plusElement(
                displayedCues.filter { cue ->
                    fullScreenCues.none { it === cue }
                },
                CollectionUtils.first(dedupedFullScreenCues)
                    .buildUpon()
                    .setText(mergedText)
                    .build()
            )
        }
        subtitleView.setCues(displayedCues)
    }
}
