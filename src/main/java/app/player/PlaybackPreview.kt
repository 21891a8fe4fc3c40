/*
 * Plays a bundled bell sound once and reports when it ends. One ExoPlayer is built and prepared
 * per composition with playWhenReady set, so the sound starts as soon as it is buffered. A
 * disposable effect attaches a listener that calls the latest onDone when playback reaches the
 * ended state. When the composable leaves, the effect detaches the listener and releases the
 * player. The same player is also bound to a full-size PlayerView.
 */
package app.player

import android.net.Uri
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.MediaItem
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import com.qualario.tv.R

/**
 * Suona il SFX e chiama [onDone] quando finisce.
 */
@OptIn(UnstableApi::class)
@Composable
fun playSoundThenDone(onDone: () -> Unit) {
    val context = LocalContext.current
    // Wrapping onDone lets the listener, which is installed once, call whichever callback the
    // latest recomposition passed in.
    val onDoneState = rememberUpdatedState(onDone)

    // remember keeps one player across recompositions; without it every recomposition would build
    // and start a new player.
    val player = remember {
        // Passing true with the audio attributes makes ExoPlayer handle audio focus itself.
        ExoPlayer.Builder(context)
            .setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(C.USAGE_MEDIA)
                    .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
                    .build(),
                true,
            )
            .build()
            .apply {
                setMediaItem(MediaItem.fromUri(Uri.parse(
                    "android.resource://${context.packageName}/${R.raw.lecture_room_bell}"
                )))
                volume = 1f
                repeatMode = androidx.media3.common.Player.REPEAT_MODE_OFF
                playWhenReady = true
                prepare()
            }
    }

    // Keyed on Unit, the effect runs once, and the release in onDispose ends the player's life
    // with the composable.
    DisposableEffect(Unit) {
        val listener = object : androidx.media3.common.Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == androidx.media3.common.Player.STATE_ENDED) onDoneState.value()
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            player.release()
        }
    }

    Box(modifier = Modifier.fillMaxSize()) {
        AndroidView(
            modifier = Modifier.fillMaxSize(),
            factory = { ctx ->
                PlayerView(ctx).apply {
                    // The factory runs only once, so the view stays bound to this one remembered
                    // player.
                    this.player = player
                }
            }
        )
    }
}
