/*
 * Takes the pending SRT text and writes it to the cache through SubtitleCacheWriter on the IO
 * dispatcher. It then reloads the current URL as a new media item that carries the file as a
 * default Portuguese SubRip track. The position and play state are captured before the reload and
 * restored after prepare, and text selection is reset so the new track is preferred.
 */
package app.player

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** Attaches the pending online subtitle to the current stream as a PT text track. */
class SubtitleMediaLoader(
    val player: ExoPlayer,
    val url: String,
    val pendingSrt: MutableState<String?>,
    val context: Context,
    val offset: MutableLongState,
    val searching: MutableState<Boolean>,
) : suspend (CoroutineScope) -> Unit {

        override suspend fun invoke(scope: CoroutineScope) {
            // With no pending subtitle it returns at once; the 700 ms wait runs only when there is
            // text to attach.
            val srt = pendingSrt.value ?: return
            delay(700L)
            val file = withContext(Dispatchers.IO, SubtitleCacheWriter(context, offset, srt))
            val pos = player.currentPosition
            val playing = player.playWhenReady
            val sub = MediaItem.SubtitleConfiguration.Builder(Uri.fromFile(file))
                .setMimeType(MimeTypes.APPLICATION_SUBRIP)
                .setLanguage("pt").setLabel("PT (online)")
                .setSelectionFlags(C.SELECTION_FLAG_DEFAULT)
                .build()
            // Reload the same item with the subtitle attached, keeping the position.
            player.setMediaItem(
                MediaItem.Builder().setUri(url).setSubtitleConfigurations(listOf(sub)).build(),
                pos,
            )
            searching.value = false
            // Clearing text overrides drops any track chosen earlier, for example by
            // TrackSelectionApplier, so the "pt" language preference can select the new track.
            player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                .clearOverridesOfType(C.TRACK_TYPE_TEXT)
                .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, false)
                .setPreferredTextLanguage("pt").build()
            player.prepare()
            player.playWhenReady = playing
        }
    }
