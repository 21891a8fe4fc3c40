/*
 * Plays a list of live channels full screen with a media3 ExoPlayer and draws two overlays on top
 * of the video: a bottom info panel with the current and next programme, and a right-side guide
 * list for the current channel. PlayerScreen holds all the state: the selected channel index, the
 * loaded now/next data, the guide entries and their highlighted row, the video height reported by
 * the player, and a key-press counter that drives a five-second auto-hide timer. Remote keys
 * change that state, and LaunchedEffects keyed on it start playback through RetryController and
 * fetch the now/next and guide data. drawPlaybackInfo and drawChannelList keep no state and only
 * render what PlayerScreen passes in.
 */
package app.player

import android.content.Context
import androidx.annotation.OptIn
import androidx.compose.foundation.background
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.VideoSize
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import app.common.helpers.AppUtils
import app.iptv.Channel
import app.iptv.ClientHolder
import app.iptv.NowNext
import app.iptv.Programme
import app.ui.ChannelLogo
import app.melito.ui.ComposeHelpers
import app.ui.player.showIcon as drawIcon
import app.ui.player.showProgressBar as progressRow
import app.ui.player.showLabel
import kotlinx.coroutines.delay
import theme.ColorTokens
import theme.LocalAccentColors
import theme.accent
import app.common.helpers.formatTime
import java.util.TimeZone

/**
 * Renders the guide panel for one channel, or a message instead of the list when guide is empty.
 * The caller drives scrolling through listState. selectedIndex is only compared with each row's
 * position, so a value outside the list highlights no row.
 */
@Composable
fun drawChannelList(
    channel: Channel,
    guide: List<Programme>,
    selectedIndex: Int,
    listState: LazyListState,
    modifier: Modifier
) {
    val accentColors = LocalAccentColors.current
    Column(
        modifier = modifier.fillMaxHeight().width(360.dp)
            .background(Color(0xF20B1018), RectangleShape)
            .padding(horizontal = 20.dp, vertical = 20.dp)
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
            drawIcon(2131034204, accentColors.accent, 20.dp)
            Text(
                channel.name,
                color = ColorTokens.primary,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
        // An empty guide covers both "not loaded yet" and "nothing returned". PlayerScreen starts
        // with an empty list and replaces it only after loadGuide returns.
        if (guide.isEmpty()) {
            Text(stringResource(2131493110), modifier = Modifier.padding(top = 14.dp), color = ColorTokens.text, fontSize = 13.sp)
        } else {
            Row(
                modifier = Modifier.padding(top = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                val color = ColorTokens.text
                drawIcon(2131034219, color, 13.dp)
                Text(stringResource(2131492996), color = color, fontSize = 12.sp)
            }
            LazyColumn(
                modifier = Modifier.padding(top = 12.dp),
                state = listState,
                contentPadding = PaddingValues(bottom = 16.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp)
            ) {
                // The highlight is matched by position, so selectedIndex must be an index into
                // guide, not a programme identifier.
                itemsIndexed(guide) { index, entry ->
                    GuideEntryRow(entry, index == selectedIndex, accentColors)
                }
            }
        }
    }
}

/**
 * Draws one hint row for the info panel, with the icon and text sharing the same text colour.
 */
@Composable
fun drawIconLabel(iconRes: Int, text: String) {
    Row(horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically) {
        val color = ColorTokens.text
        drawIcon(iconRes, color, 14.dp)
        Text(text, color = color, fontSize = 12.sp)
    }
}

/**
 * Draws the bottom info panel. The now/next rows and the progress bar appear only when their data
 * is present. The key hints on the right follow which callbacks PlayerScreen was given.
 */
@Composable
fun drawPlaybackInfo(
    channel: Channel,
    videoHeight: Int,
    nowNext: NowNext,
    showGuideHint: Boolean,
    showSettingsHint: Boolean,
    modifier: Modifier
) {
    val accentColors = LocalAccentColors.current
    // now is captured once for each nowNext value. The progress bar and the time zone offset
    // therefore stay fixed until new now/next data arrives; they do not advance while the panel is
    // shown.
    val now = remember(nowNext) { System.currentTimeMillis() }
    // Local offset from UTC in minutes, used for formatting programme times
    val timezone = remember(now) { TimeZone.getDefault().getOffset(now) / 60000 }
    Box(
        modifier = modifier.fillMaxWidth()
            .background(Brush.verticalGradient(listOf(Color.Transparent, Color(0xE6050810), Color(0xF2050810))))
            .padding(start = 40.dp, top = 48.dp, end = 40.dp, bottom = 26.dp)
    ) {
        Row(horizontalArrangement = Arrangement.spacedBy(16.dp), verticalAlignment = Alignment.CenterVertically) {
            ChannelLogo(channel, Modifier.size(92.dp, 56.dp))
            Column(modifier = Modifier.weight(1f)) {
                Row(horizontalArrangement = Arrangement.spacedBy(10.dp), verticalAlignment = Alignment.CenterVertically) {
                    showLabel(stringResource(2131493026), ColorTokens.outline)
                    Text(
                        channel.name,
                        color = ColorTokens.primary,
                        fontSize = 22.sp,
                        fontWeight = FontWeight.Bold,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                    // videoHeight stays 0 until the player reports a video size, so the resolution
                    // badge is hidden until the first size change arrives.
                    if (videoHeight > 0) {
                        showLabel(PlayerConfigs.resolutionLabel(videoHeight), Color(0x33FFFFFF), ColorTokens.primary)
                    }
                }
                val nowTitle = nowNext.now
                if (nowTitle != null) {
                    Row(
                        modifier = Modifier.padding(top = 6.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        Text(
                            nowTitle,
                            modifier = Modifier.weight(1f, fill = false),
                            color = accentColors.accent,
                            fontSize = 15.sp,
                            fontWeight = FontWeight.SemiBold,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1
                        )
                        // A null result from formatTimeRange leaves only the programme title in
                        // this row.
                        val timeRange = AppUtils.formatTimeRange(timezone, nowNext.nowStart, nowNext.nowEnd)
                        if (timeRange != null) {
                            Text(timeRange, color = ColorTokens.text, fontSize = 13.sp)
                        }
                    }
                }
                // Progress uses the captured now instead of the current clock. When
                // computeProgress returns null, the bar is left out.
                val progress = AppUtils.computeProgress(nowNext.nowStart, nowNext.nowEnd, now)
                if (progress != null) {
                    progressRow(progress, Modifier.padding(top = 8.dp).width(420.dp), 4.dp)
                }
                val nextTitle = nowNext.next
                if (nextTitle != null) {
                    val nextStart = nowNext.nextStart
                    // A nextStart of zero or less is treated as unknown, and the next title is
                    // shown without a time. Otherwise the time and two spaces come before the
                    // title, and the combined text fills the format resource.
                    val prefix = if (nextStart > 0L) formatTime(timezone, nextStart) + "  " else ""
                    Text(
                        stringResource(2131492922, prefix + nextTitle),
                        modifier = Modifier.padding(top = 6.dp),
                        color = ColorTokens.text,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            }
            // Each hint appears only when its key is actually handled: the settings hint needs
            // onSettings and the guide hint needs loadGuide, matching the checks in PlayerScreen's
            // key handler.
            Column(verticalArrangement = Arrangement.spacedBy(6.dp), horizontalAlignment = Alignment.End) {
                drawIconLabel(2131034226, stringResource(2131493003))
                if (showSettingsHint) {
                    drawIconLabel(2131034245, stringResource(2131493000))
                }
                if (showGuideHint) {
                    drawIconLabel(2131034204, stringResource(2131493001))
                }
            }
        }
    }
}

/**
 * Full-screen player for a list of channels, starting on start. Up and Down change channel, or
 * move the guide highlight while the guide is open. Centre/Enter toggles the guide, Back closes
 * the guide before closing the screen, and Left, Right and Menu call the optional callbacks.
 */
@Composable
@OptIn(UnstableApi::class)
fun PlayerScreen(
    channels: List<Channel>,
    start: Channel,
    onClose: () -> Unit,
    loadNowNext: (suspend (Channel) -> NowNext)?,
    loadGuide: (suspend (Channel) -> List<Programme>)?,
    onMenu: ((Channel, Context) -> Unit)?,
    onInfo: ((Channel, Context) -> Unit)?,
    showGuideOnStart: Boolean,
    isMenuVisible: Boolean,
    onSettings: (() -> Unit)?
) {
    // With no channels, onClose is called during composition and nothing is drawn, so no player is
    // ever built.
    if (channels.isEmpty()) {
        onClose()
        return
    }

    val ctx = LocalContext.current
    val count = channels.size
    // This is remembered without keys, so the start position is resolved only on first
    // composition. An unknown start channel falls back to index 0, and later changes to start or
    // channels do not move it.
    var currentIndex by remember {
        val index = channels.indexOfFirst { it.channelId == start.channelId }
        mutableIntStateOf(if (index < 0) 0 else index)
    }

    var nowNext by remember { mutableStateOf(NowNext()) }
    // The guide opens on start only if a loader exists, since otherwise the list could never be
    // filled.
    var showList by remember { mutableStateOf(showGuideOnStart && loadGuide != null) }
    var guideChannels by remember { mutableStateOf<List<Programme>>(emptyList()) }
    var overlayIndex by remember { mutableIntStateOf(0) }

    val listState = rememberLazyListState()
    var videoHeight by remember { mutableIntStateOf(0) }

    // One player is built for the life of this composition. It loads streams through the shared
    // OkHttp client with a fixed user agent. Text tracks are disabled, so subtitles are never
    // selected, and playWhenReady makes each new stream start as soon as it is ready.
    val player = remember {
        val ds = OkHttpDataSource.Factory(ClientHolder.client.value).setUserAgent("VLC/3.0.20 LibVLC/3.0.20")
        val renderers = PlayerConfigs.buildRenderersFactory(ctx)
        val loadControl = PlayerConfigs.buildLoadControl(ctx)
        ExoPlayer.Builder(ctx, renderers)
            .setMediaSourceFactory(DefaultMediaSourceFactory(ds))
            .setLoadControl(loadControl)
            .setWakeMode(C.WAKE_MODE_NETWORK)
            .build().apply {
                trackSelectionParameters = trackSelectionParameters.buildUpon()
                    .setTrackTypeDisabled(C.TRACK_TYPE_TEXT, true)
                    .build()
                addAnalyticsListener(PlaybackMetrics("direto"))
                playWhenReady = true
            }
    }
    // The channel lambda reads currentIndex each time it is called, so the controller always gets
    // the channel currently selected rather than the one at creation.
    val controller = remember {
        RetryController(player, true, { }, { channels[currentIndex] })
    }

    // Runs on every channel change. Playback starts first, and nowNext is then cleared so the old
    // channel's programme is not shown while the new data loads. A further channel change cancels
    // this coroutine, so a slow load for an earlier channel cannot overwrite newer data.
    LaunchedEffect(currentIndex) {
        val channel = channels[currentIndex]
        controller.play(ctx, channel)
        nowNext = NowNext()
        if (loadNowNext != null) {
            nowNext = loadNowNext(channel)
        }
    }

    // Loads the guide when it is opened or when the channel changes while it is open, and puts the
    // highlight back on the first row. Closing the guide keeps the old entries in guideChannels.
    LaunchedEffect(showList, currentIndex) {
        if (showList && loadGuide != null) {
            guideChannels = loadGuide(channels[currentIndex])
            overlayIndex = 0
        }
    }

    // The size check stops scrolling when the highlight is not a valid row, for example index 0
    // while the guide is still empty.
    LaunchedEffect(overlayIndex, showList) {
        if (showList && overlayIndex < guideChannels.size) {
            listState.animateScrollToItem(overlayIndex)
        }
    }

    // Keyed on Unit, so the size listener is attached once. On leaving composition the listener is
    // removed, then the controller is released, then the player.
    DisposableEffect(Unit) {
        val listener = object : Player.Listener {
            override fun onVideoSizeChanged(videoSize: VideoSize) {
                videoHeight = videoSize.height
            }
        }
        player.addListener(listener)
        onDispose {
            player.removeListener(listener)
            controller.release()
            player.release()
        }
    }

    val rootFocusRequester = remember { FocusRequester() }
    // Whenever the external menu is hidden, including on first composition, focus returns to the
    // root Box so that its onKeyEvent receives D-pad keys again.
    LaunchedEffect(isMenuVisible) {
        if (!isMenuVisible) {
            rootFocusRequester.requestFocus()
        }
    }

    // isPressed starts true, so the info panel shows for five seconds when the screen opens.
    var isPressed by remember { mutableStateOf(true) }
    var pressedIndex by remember { mutableIntStateOf(0) }
    // Every key press restarts the timer that hides the info overlay
    LaunchedEffect(pressedIndex) {
        isPressed = true
        delay(5_000)
        isPressed = false
    }

    Box(
        modifier = Modifier.fillMaxSize()
            .background(Color.Black, RectangleShape)
            .focusRequester(rootFocusRequester)
            .focusable()
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                // Every key-down, whether handled or not, changes the counter and so restarts the
                // hide timer.
                pressedIndex++
                when (event.key) {
                    // Back is always consumed here. It only reaches onClose when the guide is
                    // already closed.
                    Key.Back -> {
                        if (showList) showList = false else onClose()
                        true
                    }
                    Key.DirectionUp -> {
                        if (showList) {
                            if (overlayIndex > 0) overlayIndex--
                        } else {
                            // Wraps to the last channel: with count 5 and currentIndex 0, (0 - 1 +
                            // 5) % 5 = 4. Adding count keeps the left side non-negative, because
                            // Kotlin's % keeps the sign of the dividend.
                            currentIndex = (currentIndex - 1 + count) % count
                        }
                        true
                    }
                    Key.DirectionDown -> {
                        if (showList) {
                            // Stops at the last row. With an empty guide, size - 1 is -1, so the
                            // highlight does not move.
                            if (overlayIndex < guideChannels.size - 1) overlayIndex++
                        } else {
                            // Wraps to the first channel: with count 5, index 4 becomes (4 + 1) %
                            // 5 = 0.
                            currentIndex = (currentIndex + 1) % count
                        }
                        true
                    }
                    // The key is consumed even when there is no guide loader and nothing toggles.
                    Key.DirectionCenter, Key.Enter -> {
                        if (loadGuide != null) showList = !showList
                        true
                    }
                    // Returns true only when a handler exists, so without one the key is left
                    // unhandled.
                    Key.DirectionLeft -> {
                        onMenu?.invoke(channels[currentIndex], ctx)
                        onMenu != null
                    }
                    Key.DirectionRight -> {
                        onInfo?.invoke(channels[currentIndex], ctx)
                        onInfo != null
                    }
                    Key.Menu -> {
                        onSettings?.invoke()
                        onSettings != null
                    }
                    else -> false
                }
            }
    ) {
        // The view's built-in controls are turned off because all control comes from the key
        // handler. The buffering indicator is set to always show.
        AndroidView(
            factory = { context ->
                PlayerView(context).apply {
                    this.player = player
                    useController = false
                    keepScreenOn = true
                    setShowBuffering(PlayerView.SHOW_BUFFERING_ALWAYS)
                }
            },
            modifier = Modifier.fillMaxSize()
        )

        ComposeHelpers.RetryOverlay(controller.status, true, Modifier.fillMaxSize())

        // The info panel is suppressed while the guide or the external menu is visible, even if
        // the hide timer is still running.
        if (isPressed && !showList && !isMenuVisible) {
            val channel = channels[currentIndex]
            drawPlaybackInfo(
                channel,
                videoHeight,
                nowNext,
                loadGuide != null,
                onSettings != null,
                Modifier.align(Alignment.BottomStart)
            )
        }

        // The guide panel is drawn last, so it sits above the video at the top-end edge.
        if (showList) {
            drawChannelList(
                channels[currentIndex],
                guideChannels,
                overlayIndex,
                listState,
                Modifier.align(Alignment.TopEnd)
            )
        }
    }
}
