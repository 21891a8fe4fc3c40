/*
 * Hosts the channel preview. One muted player is created for the composition's lifetime, and guide
 * data and a clock are kept as state. Effects load the channel, advance the clock and dispose of
 * the player. Everything is passed into ChannelInfoPane inside a Pane, which only reads it.
 */
package app.player

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.media3.common.C
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import components.Pane
import app.iptv.Channel
import app.iptv.ClientHolder
import app.iptv.NowNext
import theme.LocalAccentColors

@Composable
fun Content(
    channel: Channel?,
    showExtra: Boolean,
    epgLookup: suspend (String) -> NowNext?,
    isFavorite: Boolean,
    showFullscreen: Boolean,
    onFullscreen: () -> Unit,
    onGuide: () -> Unit,
    onToggleFav: () -> Unit,
    modifier: Modifier
) {
    val ctx = LocalContext.current
    val palette = LocalAccentColors.current

    // With no keys, the player is built once and kept across recompositions. Its HTTP source uses
    // the shared client with a fixed user agent.
    val exoPlayer = remember {
        val httpDataSourceFactory = OkHttpDataSource.Factory(ClientHolder.client.value).setUserAgent("VLC/3.0.20 LibVLC/3.0.20")
        val renderersFactory = PlayerConfigs.buildRenderersFactory(ctx)

        val player = ExoPlayer.Builder(ctx, renderersFactory)
            .setMediaSourceFactory(DefaultMediaSourceFactory(httpDataSourceFactory))
            .setLoadControl(PlayerConfigs.buildLoadControl(ctx))
            .build()

        // Muted preview: text and audio tracks are disabled
        player.trackSelectionParameters = player.trackSelectionParameters
            .buildUpon()
            .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
            .setTrackTypeDisabled(C.TRACK_TYPE_AUDIO, true)
            .build()
        // Volume zero matches the disabled audio track. playWhenReady starts playback as soon as
        // media is ready, without a separate play call.
        player.volume = 0f
        player.playWhenReady = true
        player
    }

    val epgState = remember { mutableStateOf(NowNext()) }
    val clock = remember { mutableLongStateOf(System.currentTimeMillis()) }

    val channelId: String? = channel?.channelId

    // A new effect object is made when any input changes. LaunchedEffect cancels the running load
    // and starts again when the channel id, showExtra or this object changes.
    val loadChannel = remember(channel, showExtra, exoPlayer, epgLookup) {
        ChannelLoadEffect(channel, showExtra, exoPlayer, epgLookup, epgState)
    }
    LaunchedEffect(channelId, showExtra, loadChannel)

    val tickClock = remember { ClockTickEffect(epgState, clock) }
    // The clock loop restarts whenever the current programme's start or end changes.
    LaunchedEffect(epgState.value.nowStart, epgState.value.nowEnd, tickClock)

    // Variant 0 of the shared callback class is the dispose effect for the player
    @Suppress("UNCHECKED_CAST")
    val playerDisposal = remember(exoPlayer) {
        PlayerViewFactory(exoPlayer, 0)
    } as DisposableEffectScope.() -> DisposableEffectResult
    // The Unit key runs the effect once on entry. Its dispose part runs when Content leaves
    // composition.
    DisposableEffect(Unit, playerDisposal)

    // showFullscreen and onFullscreen feed the pane's showExtra and onFavorite. This screen's own
    // showExtra goes only to channel loading.
    Pane(modifier) {
        ChannelInfoPane(
            channel = channel,
            showExtra = showFullscreen,
            onExtraClick = onGuide,
            player = exoPlayer,
            clock = clock,
            epgState = epgState,
            palette = palette,
            onFavorite = onFullscreen,
            isFavorite = isFavorite,
            onFavoriteToggle = onToggleFav
        )
    }
}
