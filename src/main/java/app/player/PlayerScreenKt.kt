/*
 * Plays a video in a full-screen player and draws its overlay: a title header, a progress bar, a
 * summary of the audio and subtitle tracks, play and skip buttons, and a settings menu. One
 * ExoPlayer is built on the first composition pass and reused afterwards. Remembered state holders
 * feed both the drawing code and a list of SettingsItem entries. That list holds the tracks,
 * subtitle flags, menu focus, position and duration, resize mode, and the online subtitle with its
 * offset. The same list is handed to the key handler and to the menu list, so a key press acts on
 * the entries that are on screen. Side-effect blocks restore track choices, resume playback,
 * follow the position, hide the controls, load an online subtitle and run the player's lifecycle;
 * the small helpers at the end read state values, format times and pick track names.
 */
@file:JvmName("PlayerScreenKt")

package app.player

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.media3.common.MediaItem
import androidx.media3.common.Tracks
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.PlayerView
import androidx.media3.ui.SubtitleView
import app.background.ProgressMeta
import app.background.ProgressSaveTask
import app.background.WatchProgressRepository
import app.iptv.ClientHolder
import app.melito.ui.ComposeHelpers
import app.ui.player.showIcon
import app.ui.player.showLabel
import common.OpenWithAction
import common.ResizeModeUpdater
import common.StateCallback
import common.UiHelpers
import theme.ColorTokens
import theme.LocalAccentColors
import theme.buttonBackground
import theme.buttonBorder
import theme.buttonContent
import theme.highlight
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import theme.AccentColors
import okhttp3.OkHttpClient

/**
 * Draws a row: an icon at size 18, then a column with label above value, in the primary and
 * secondary text colours, 7 units apart. VideoPlayerScreen uses it three times in its bottom bar,
 * for audio, subtitles and picture format.
 */
@Composable
fun TitleBlock(iconRes: Int, label: String?, value: String?) {
        val centerVertically = Alignment.CenterVertically
        val rowSpacing = Arrangement.spacedBy(7.dp)
        val modifier = Modifier
        Row(modifier, rowSpacing, centerVertically) {
        val primaryColor = ColorTokens.textPrimary
        showIcon(iconRes, primaryColor, 18.dp)
        Column(modifier, Arrangement.Top, Alignment.Start) {
        Text(
            label.orEmpty(), color = primaryColor, fontSize = 12.sp, fontWeight = FontWeight.Medium
        )
        val secondaryColor = ColorTokens.textSecondary
        val valueSize = 11.sp
        Text(
            value.orEmpty(), modifier.widthIn(max = 110.dp), secondaryColor, fontSize = valueSize,
            overflow = TextOverflow.Ellipsis, maxLines = 1
        )
        }
        }
}

/**
 * Draws a column with a round button of the given size, a 20-unit icon centred in it, and the
 * fixed caption "30 s" below it. Both callers get the same caption, so only iconRes tells the two
 * buttons apart.
 */
@Composable
fun SeekSkipButton(iconRes: Int, size: Float) {
        val centerHorizontally = Alignment.CenterHorizontally
        val modifier = Modifier
        Column(modifier, Arrangement.Top, centerHorizontally) {
        // The button box is built from modifier sized by size, clipped to a circle and given a
        // fixed colour. VideoPlayerScreen passes 44 for size, so the box is
        // 44 units around a 20-unit icon.
        val circleModifier = modifier.size(size.dp).clip(CircleShape).background(
            Color(872415231),
            RectangleShape
        )
        Box(circleModifier, Alignment.Center) {
        showIcon(iconRes, ColorTokens.textPrimary, 20.dp)
        }
        val labelColor = ColorTokens.textSecondary
        val labelSize = 10.sp
        Text(
            "30 s", modifier.padding(top = 3.dp), labelColor,
            fontSize = labelSize
        )
        }
}

/**
 * Arguments: title is drawn in the header and url is the media played. onClose goes to the key
 * handler and onEnded to the lifecycle block. When searchSubtitles is null, no online-search or
 * offset entries appear in the menu. progress, when present, goes to the resume, position,
 * lifecycle and key blocks, and it also builds the key under which track choices are kept.
 */
@Composable
fun VideoPlayerScreen(
    title: String,
    url: String,
    onClose: () -> Unit,
    progress: ProgressMeta?,
    onEnded: (() -> Unit)?,
    searchSubtitles: ((Any?) -> Any?)?
) {
    // subtitleMeta starts as progress and is set to null below when progress does not describe a
    // usable series episode. Its only use is building choiceKey.
        val context = LocalContext.current
        // rememberCoroutineScope keeps the same scope on every pass.
        val coroutineScope = rememberCoroutineScope()
        // The player is built only on the first pass. So the builder settings, the
        // first media item and the initial track parameters apply once, and a later change of url
        // does not rebuild the player here.
        val player = remember {
            // The shared client from ClientHolder.client is cast to OkHttpClient and backs
            // OkHttpDataSource.Factory. Every request this player makes therefore carries the
            // fixed user-agent header set on that factory.
            val client = ClientHolder.client.value as OkHttpClient
            val dataSourceFactory = OkHttpDataSource.Factory(client)
                .setUserAgent("VLC/3.0.20 LibVLC/3.0.20")
            // preferSoftware is reset each time a new player is built, so a value left on the
            // static field by an earlier player does not carry over to this one.
            DecoderSelector.preferSoftware = false
            val renderersFactory = PlayerConfigs.buildRenderersFactory(context)
            val loadControl = PlayerConfigs.buildLoadControl(context)
            // setWakeMode(2) is C.WAKE_MODE_NETWORK in Media3, which holds CPU and Wi-Fi locks
            // during playback. The renderers and the buffering limits both come from PlayerConfigs
            // for this context.
            val newPlayer = ExoPlayer.Builder(context, renderersFactory)
                .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
                .setLoadControl(loadControl)
                .setWakeMode(2)
                .build()
            // Text tracks start disabled until the user picks one
            newPlayer.trackSelectionParameters = newPlayer.trackSelectionParameters.buildUpon()
                .setTrackTypeDisabled(3, true)
                .build()
            newPlayer.addAnalyticsListener(PlaybackMetrics2("filme/episódio"))
            // prepare() with playWhenReady set to true means playback starts by itself as soon as
            // the player is ready, with no further call needed.
            newPlayer.setMediaItem(MediaItem.fromUri(url))
            newPlayer.prepare()
            newPlayer.playWhenReady = true
            newPlayer
        }
        val tracksState = remember {
        // tracksState starts as Tracks.EMPTY. Until it is replaced, the menu has no audio or
        // subtitle entries and the track counts in the bottom bar are zero.
            mutableStateOf(Tracks.EMPTY)
        }
        val subtitleViews = remember {
            // The one-element array works as a shared box. PlayerViewFactory and
            // PlayerLifecycleEffect both receive this same array, so whatever one stores in slot 0
            // the other can read.
            arrayOfNulls<SubtitleView>(1)
        }
        val choiceKey = remember {
            var subtitleMeta: ProgressMeta? = progress
            // Key for remembering track choices; null without a usable episode key
            if (progress != null) {
                val episodeKey = progress.episodeKey
                // Any of three conditions drops the key: isSeries is false, episodeKey is null, or
                // episodeKey.isBlank() returns true. For example, id 42 with episodeKey "S1E3"
                // gives "s:42:S1E3".
                if (!progress.isSeries || episodeKey == null || episodeKey.isBlank()) {
                    subtitleMeta = null
                }
                if (subtitleMeta != null) {
                    "s:" + subtitleMeta.id + ":" + subtitleMeta.episodeKey
                } else {
                    null
                }
            } else {
                null
            }
            // The key is worked out on the first pass only. If a later pass brings another
            // progress, the first key is kept.
        }
        val restoredSelection = remember {
            // restoredSelection starts false and is shared with RestoreTrackChoice.
            mutableStateOf(false)
        }
        val subtitlesOff = remember {
            // subtitlesOff starts true, in step with the text track type disabled when the player
            // was built. That is why the "Desligadas" entry is marked selected at first, whenever
            // such an entry exists.
            mutableStateOf(true)
        }
        val menuOpen = remember {
            mutableStateOf(false)
        }
        val menuFocus = remember {
            // menuFocus starts at 0, the first entry of items. The key handler, the scroll block
            // and MenuListContent all read this same holder.
            mutableIntStateOf(0)
        }
        val menuListState = rememberLazyListState()
        val controlsVisible = remember {
            // controlsVisible starts true, so the header and the bottom bar show on the first
            // pass. AutoHideControls receives this holder.
            mutableStateOf(true)
        }
        val interactionTick = remember {
            // interactionTick starts at 0 and is handed to the key handler. Its current value is
            // one of the two values passed with the auto-hide block, so each new value pairs that
            // block with a different pair of values.
            mutableIntStateOf(0)
        }
        val positionMs = remember {
            // Position and duration start at 0 ms. The bottom bar then reads "0:00" twice with an
            // empty progress bar until TrackPosition writes into these holders.
            mutableLongStateOf(0L)
        }
        val durationMs = remember {
            mutableLongStateOf(0L)
        }
        val resizeMode = remember {
            // resizeMode starts at 0, which matches the "Original" menu entry and the starting
            // text of resizeLabel below. These three must stay in step, or the format shown in the
            // bottom bar will not match the selected menu entry.
            mutableIntStateOf(0)
        }
        val onlineSubtitle = remember {
            // onlineSubtitle null means no online subtitle is active. The offset entries and the
            // "ativa" label appear only once it holds a string.
            mutableStateOf<String?>(null)
        }
        val subtitleOffsetMs = remember {
            // The subtitle offset is kept in milliseconds and shown in the menu as seconds with a
            // sign.
            mutableLongStateOf(0L)
        }
        val searchingSubtitle = remember {
            mutableStateOf(false)
        }
        val subtitleSearchJob = remember {
            mutableStateOf<String?>(null)
        }
        val resizeLabel = remember {
            mutableStateOf<String?>("Original")
        }
        val videoQuality = remember {
            // videoQuality starts at 0. The header shows a quality badge only for values above 0,
            // with the text from PlayerConfigs.qualityLabel.
            mutableIntStateOf(0)
        }
        // These six values are read before the group that follows, so they can be checked against
        // the previous pass. The menu list is rebuilt only when one of those checks is true or
        // nothing has been stored yet.
        val tracks = currentTracks(tracksState)
        val subtitlesOffNow = subtitlesOff.value as Boolean
        val resizeModeState = resizeMode
        val resizeModeNow = resizeModeState.intValue
        val onlineSubtitleNow = onlineSubtitle.value as String?
        val offsetNow = subtitleOffsetMs.longValue
        val searchingNow = searchingSubtitle.value as Boolean
        val items = remember(tracks, subtitlesOffNow, resizeModeNow, onlineSubtitleNow, offsetNow, searchingNow) {
            // Settings menu entries, rebuilt when tracks or subtitle state change
            val builtItems = ArrayList<SettingsItem>()
            // Type 1 is C.TRACK_TYPE_AUDIO. Every track in every audio group becomes its own entry
            // in the "Áudio" category.
            val audioGroups = currentTracks(tracksState).groups.filterTo(ArrayList<Tracks.Group>()) { it.type == 1 }
            for (group in audioGroups) {
                for (index in 0 until group.length) {
                    val format = group.getTrackFormat(index)
                    // The name falls back from the format label, to its language in upper case, to
                    // a number counted from 1. For example, a third track with neither label nor
                    // language gets withNumber(3, "Áudio ").
                    val name = format.label
                        ?: format.language?.uppercase(Locale.ROOT)
                        ?: UiHelpers.withNumber(index + 1, "Áudio ")
                    val trackGroup = group.mediaTrackGroup
                    val selected = group.isTrackSelected(index)
                    // choiceKey goes into every track action, the same key RestoreTrackChoice
                    // receives. When there is no usable episode, null is passed instead.
                    val action = TrackPreferenceSaver(choiceKey, player, trackGroup, index, context, format)
                    builtItems.add(SettingsItem(name, "Áudio", selected, action))
                }
            }
            // Type 3 is C.TRACK_TYPE_TEXT. Groups holding CEA-608/708 tracks are left out, so a
            // stream whose only text tracks are such captions gets no subtitle track entries here.
            val textGroups = currentTracks(tracksState).groups.filterTo(ArrayList<Tracks.Group>()) {
                it.type == 3 && !hasTextCaptionSupport(it)
            }
            // The "Desligadas" entry is added only when at least one remaining text group exists.
            // Its selected flag mirrors subtitlesOff.
            if (!textGroups.isEmpty()) {
                val off = subtitlesOff.value as Boolean
                val disableAction = DeferredAction(choiceKey, player, subtitlesOff, context, 0)
                builtItems.add(SettingsItem("Desligadas", "Legendas", off, disableAction))
                for (group in textGroups) {
                    for (index in 0 until group.length) {
                        val format = group.getTrackFormat(index)
                        val name = format.label
                            ?: format.language?.uppercase(Locale.ROOT)
                            ?: UiHelpers.withNumber(index + 1, "Legenda ")
                        val trackGroup = group.mediaTrackGroup
                        // A text track counts as selected only while subtitlesOff is false. If
                        // isTrackSelected is true and subtitlesOff is also true, the result is
                        // false and only "Desligadas" is marked.
                        val selected = group.isTrackSelected(index) && !(subtitlesOff.value as Boolean)
                        val action = TrackSelectionApplier(choiceKey, player, trackGroup, index, subtitlesOff, context, format)
                        builtItems.add(SettingsItem(name, "Legendas", selected, action))
                    }
                }
            }
            if (searchSubtitles != null) {
                // Label priority: an active search wins over an online subtitle that is already
                // set. So with searching true and onlineSubtitle holding a value, the entry reads
                // "A procurar legenda…".
                val searchLabel = if (searchingSubtitle.value as Boolean) {
                    "A procurar legenda…"
                } else if ((onlineSubtitle.value as String?) != null) {
                    "Legenda PT (online) — ativa"
                } else {
                    "Procurar legenda PT (online)"
                }
                // The search entry is marked only when an online subtitle is set and subtitles are
                // not switched off.
                val active = (onlineSubtitle.value as String?) != null && !(subtitlesOff.value as Boolean)
                val searchAction = ToggleLauncher(
                    coroutineScope, searchingSubtitle, subtitleSearchJob, context, searchSubtitles,
                    subtitleOffsetMs, onlineSubtitle
                )
                builtItems.add(SettingsItem(searchLabel, "Legendas", active, searchAction))
                // The two offset entries exist only while an online subtitle is set. Both are
                // built with selected false and an extra true flag, using the five-argument
                // SettingsItem form.
                if ((onlineSubtitle.value as String?) != null) {
                    // The offset is shown in seconds with a sign and one decimal: -500 gives
                    // "-0.5" and 1500 gives "+1.5". String.format uses the default locale here, so
                    // the decimal mark may be a comma.
                    val offsetText = String.format("%+.1f", subtitleOffsetMs.longValue / 1000.0)
                    val earlierLabel = "Legenda mais cedo (−0,5 s)  [" + offsetText + " s]"
                    // The second argument of ShiftSubtitleOffset tells the two entries apart: 0
                    // for the earlier-shift entry and 1 for the later-shift entry, as their labels
                    // say.
                    val earlierAction = ValueAdjuster(subtitleOffsetMs, 0)
                    builtItems.add(SettingsItem(earlierLabel, "Legendas", false, true, earlierAction))
                    val laterLabel = "Legenda mais tarde (+0,5 s)  [" + offsetText + " s]"
                    val laterAction = ValueAdjuster(subtitleOffsetMs, 1)
                    builtItems.add(SettingsItem(laterLabel, "Legendas", false, true, laterAction))
                }
            }
            // Each format entry pairs a mode number with a label and the "Formato" category: 0 is
            // Original, 4 is Zoom and 3 is Esticar. An entry is marked selected when resizeMode
            // holds its number.
            val originalMode = Triple(0, "Original", "Formato")
            val zoomMode = Triple(4, "Zoom", "Formato")
            val modes = listOf(originalMode, zoomMode, Triple(3, "Esticar", "Formato"))
            for (entry in modes) {
                val mode = (entry.first as Number).toInt()
                val modeLabel = entry.second as String
                val category = entry.third as String
                val selected = resizeModeState.intValue == mode
                val action = ConfigApplier(mode, modeLabel, resizeMode, resizeLabel)
                builtItems.add(SettingsItem(modeLabel, category, selected, action))
            }
            // The last entry passes url, context and 3 to OpenWithAction. It and the three format
            // entries are added on every rebuild, whatever the track state.
            val openAction = OpenWithAction(context, 3, url)
            builtItems.add(SettingsItem("Abrir noutro leitor", "Outros", false, openAction))
            builtItems
        }
        val onlineSubtitleKey = onlineSubtitle.value as String?
        val offsetKey: Long = subtitleOffsetMs.longValue
        // The load block is rebuilt when context, player or url differ.
        val loadBlock = remember(context, player, url) {
            SubtitleMediaLoader(player, url, onlineSubtitle, context, subtitleOffsetMs, subtitlesOff)
        }
        // The block is passed to LaunchedEffect with onlineSubtitleKey and offsetKey. Both are read from
        // state just above, so picking or shifting an online subtitle changes the values that go
        // with it.
        LaunchedEffect(onlineSubtitleKey, offsetKey, loadBlock)
        val tracksKey = currentTracks(tracksState)
        val tracksBlock = remember(context, player) {
            // RestoreTrackChoice is rebuilt only for a new context or player. It is paired with
            // the current Tracks value, so each new Tracks object written to tracksState pairs it
            // with a new value.
            PreferredTrackSelector(choiceKey, player, restoredSelection, tracksState, context, subtitlesOff)
        }
        LaunchedEffect(tracksKey, tracksBlock)
        val unitKey = Unit
        val resumeBlock = remember(player, progress) {
            // ResumePlayback receives progress and the player, and is paired with unitKey, the
            // same constant value on every pass.
            ResumePlaybackCoroutine(progress, player)
        }
        LaunchedEffect(unitKey, resumeBlock)
        val positionBlock = remember(player, progress) {
            PlaybackProgressPoller(player, positionMs, durationMs, progress)
        }
        LaunchedEffect(unitKey) { positionBlock.run() }
        val tick = interactionCount(interactionTick)
        val menuShown = isMenuOpen(menuOpen)
        val hideBlock = remember {
            // AutoHideControls is built once and gets the menuOpen and controlsVisible holders. It
            // goes to LaunchedEffect with tick and menuShown, which change on each interaction and each
            // menu toggle.
            ControlsVisibilityTimer(menuOpen, controlsVisible)
        }
        LaunchedEffect(tick, menuShown) { hideBlock.run() }
        val focusKey = menuFocusIndex(menuFocus)
        val menuShownKey = isMenuOpen(menuOpen)
        val scrollBlock = remember(items, menuListState) {
            // The scroll block is rebuilt when items or menuListState differ. It is paired with
            // the focus index and the menu-open flag, the two values that decide where the list
            // should be.
            ScrollMenuToFocus(items, menuListState, menuOpen, menuFocus)
        }
        LaunchedEffect(focusKey, menuShownKey, scrollBlock)
        val uiState = remember {
            // uiState is built once, from the player and StateCallback(17). Its status
            // value is drawn over the whole video below.
            val callback = StateCallback(17)
            RetryController(player, onPreferSoftware = callback)
        }
        // The lifecycle block is rebuilt when any of these differ: subtitleViews, progress, player,
        // onEnded, uiState or context.
        val lifecycleBlock = remember(subtitleViews, progress, player, onEnded, uiState, context) {
            PlayerEffects(
                player, uiState, context, tracksState, subtitleViews, videoQuality, onEnded, progress
            )
        }
        DisposableEffect(unitKey) { lifecycleBlock.invoke(this) as DisposableEffectResult }
        val focusRequester = remember { FocusRequester() }
        // The focus requester is remembered once. RepositoryCallCoroutine receives
        // it and is paired with the constant unitKey.
        val focusBlock = remember {
            RepositoryCallCoroutine(focusRequester, null)
        }
        LaunchedEffect(unitKey, focusBlock as suspend CoroutineScope.() -> Unit)
        val modifier = Modifier
        val fillModifier = modifier.fillMaxSize()
        // The root modifier fills the screen, paints a black background, attaches
        // focusRequester, and then is made focusable. The
        // key handler is added on top of this modifier below.
        val rootModifier = fillModifier.background(Color.Black)
            .focusRequester(focusRequester)
            .focusable(true, null)
        // The key handler is rebuilt when items, player or uiState differ, when progress changed,
        // or when onClose differs.
        val keyHandler = remember(items, player, uiState, progress, onClose) {
            // HandlePlayerKey receives the same items list the menu draws. An index held in
            // menuFocus therefore names the same entry for both the key handler and the menu list.
            HandlePlayerKey(items, uiState, player, onClose, menuOpen, menuFocus, interactionTick, progress)
        }
        val screenModifier = rootModifier.onKeyEvent(keyHandler)
        val topStart = Alignment.TopStart
        Box(screenModifier, topStart) {
        val videoModifier = modifier.fillMaxSize()
        // The view factory is rebuilt when player or subtitleViews differ. ResizeModeUpdater is
        // built once around the resizeMode holder, so later format changes reach the view through
        // that holder.
        val viewFactory = remember(player, subtitleViews) {
            PlayerViewFactory(subtitleViews, 4, player) as (Context) -> PlayerView
        }
        val viewUpdate = remember {
            ResizeModeUpdater(4, resizeMode)
        }
        AndroidView(viewFactory, videoModifier, viewUpdate)
        // uiState.status is handed to ThemedSurface over a full-size modifier, so it is drawn
        // above the video and below the controls.
        ComposeHelpers.ThemedSurface(uiState.status, false, modifier.fillMaxSize())
        val showControls = areControlsVisible(controlsVisible)
        val centerVertically = Alignment.CenterVertically
        val alignTop = Alignment.Top
        val alignStart = Alignment.Start
        // The header and the bottom bar exist only while controls are visible and the menu is
        // closed. Opening the menu removes them, even while controlsVisible is still true.
        if (showControls && !isMenuOpen(menuOpen)) {
            val palette = LocalAccentColors.current
            val topGradient = modifier.align(topStart).fillMaxWidth().background(
                Brush.verticalGradient(
                    listOf(
                        Color(3859089424L),
                        Color.Transparent
                    )
                )
            )
            val sidePadding = 36f
            val edgePadding = 22f
            // The header sits on a top gradient with 36 units of side padding, 22 at the top and
            // 40 at the bottom, where the gradient fades into the video.
            val headerModifier = topGradient.padding(sidePadding.dp, edgePadding.dp, sidePadding.dp, 40.dp)
            val gap = 14f
            val iconSize = 18f
            Row(headerModifier, Arrangement.spacedBy(gap.dp), centerVertically) {
            val badgeModifier = modifier.size(34.dp).clip(CircleShape).background(
                Color(872415231)
            )
            val center = Alignment.Center
            Box(badgeModifier, center) {
            val badgeTint = ColorTokens.onOverlay
            showIcon(2131034202, badgeTint, iconSize.dp)
            }
            val titleColor = ColorTokens.onOverlay
            val titleSize = 20.sp
            val titleWeight = FontWeight.SemiBold
            val titleModifier = Modifier.weight(1f)
            Text(
                title, titleModifier, titleColor, fontSize = titleSize, fontWeight = titleWeight, overflow = TextOverflow.Ellipsis, maxLines = 1
            )
            val qualityState = videoQuality
            // The quality badge is drawn only while videoQuality is above 0.
            if (qualityState.intValue > 0) {
                showLabel(
                    PlayerConfigs.qualityLabel(qualityState.intValue), Color(872415231), ColorTokens.onOverlay
                )
            }
            }
            // The bottom bar sits on a three-stop gradient anchored to the bottom, with 60 units
            // of top padding and 22 at the bottom.
            val bottomModifier = modifier.align(Alignment.BottomStart).fillMaxWidth().background(
                Brush.verticalGradient(
                    listOf(
                        Color.Transparent,
                        Color(3859089424L),
                        Color(4060416016L)
                            )
                        )
            ).padding(sidePadding.dp, 60.dp, sidePadding.dp, edgePadding.dp)
            Column(bottomModifier, Arrangement.Top, alignStart) {
            val duration = durationMs.longValue
            var fraction = 0.0f
            // The fraction stays 0 while the duration is 0, so there is no division by zero.
            // Otherwise the position over the duration goes to coerceIn with bounds 0 and 1; for
            // example, 30000 of 120000 ms gives 0.25.
            if (duration > 0L) {
                fraction = (positionMs.longValue.toFloat() / durationMs.longValue).coerceIn(0.0f, 1.0f)
            }
            Row(modifier, Arrangement.spacedBy(gap.dp), centerVertically) {
            Text(
                formatTime(positionMs.longValue), color = ColorTokens.onOverlay, fontSize = 14.sp, fontWeight = FontWeight.Medium
            )
            // The progress bar fills the space between the two time labels, spaced by gap, and is
            // drawn by ProgressBarContent from fraction and the accent palette.
            BoxWithConstraints(
                Modifier.weight(1f).height(gap.dp),
                Alignment.CenterStart,
                false,
            ) { ProgressBarContent(fraction, palette) }
            Text(
                formatTime(durationMs.longValue), color = ColorTokens.onOverlayMuted, fontSize = 14.sp
            )
            }
            // The counts are worked out again here from tracksState, with the same filters as the
            // menu. So the summary blocks agree with the entries the menu lists.
            val audioGroups = currentTracks(tracksState).groups.filterTo(ArrayList<Tracks.Group>()) { it.type == 1 }
            val textGroups = currentTracks(tracksState).groups.filterTo(ArrayList<Tracks.Group>()) {
                it.type == 3 && !hasTextCaptionSupport(it)
            }
            var audioCount = 0
            for (group in audioGroups) {
                // The counts are sums of group lengths: one audio group of 1 track and another of
                // 2 tracks give audioCount 3.
                audioCount += group.length
            }
            var textCount = 0
            for (group in textGroups) {
                textCount += group.length
            }
            // A null result means no selected audio track has a language or label, and "—" is
            // shown instead.
            var audioName = selectedTrackLanguage(audioGroups)
            var subtitleName = "—"
            if (audioName == null) {
                audioName = "—"
            }
            // When subtitles are off, a resource string is shown in place of any track name.
            // Otherwise the selected text track's language or label is shown, or "—" when there is
            // none.
            if (subtitlesOff.value as Boolean) {
                subtitleName = stringResource(2131493116)
            } else {
                val selectedText = selectedTrackLanguage(textGroups)
                if (selectedText != null) {
                    subtitleName = selectedText
                }
            }
            // The play or pause icon is chosen from playWhenReady as read from the player during
            // this pass.
            val playing = player.playWhenReady
            val infoModifier = modifier.fillMaxWidth().padding(top = gap.dp)
            Row(infoModifier, Arrangement.Start, centerVertically) {
            val detailsModifier = Modifier.weight(1f)
            Row(detailsModifier, Arrangement.spacedBy(iconSize.dp), centerVertically) {
            if (audioCount > 0) {
                // With more than one audio track, the value joins the name with a suffix built
                // from the count and " · ". For example, 3 tracks add withNumber(3, " · "); a
                // single track adds "".
                TitleBlock(
                    2131034203, stringResource(2131492881),
                    UiHelpers.joinText(audioName, if (audioCount > 1) UiHelpers.withNumber(audioCount, " · ") else "")
                )
            }
            // The subtitle block appears when a non-caption text track exists, or when any entry
            // is in "Legendas", such as the online-search entry alone. Both branches draw the same
            // block.
            if (textCount > 0) {
                TitleBlock(2131034211, stringResource(2131493192), subtitleName)
            } else if (items.any { it.category == "Legendas" }) {
                TitleBlock(2131034211, stringResource(2131493192), subtitleName)
            }
            TitleBlock(2131034233, stringResource(2131492991), currentResizeLabel(resizeLabel))
            }
            Row(modifier, Arrangement.spacedBy(iconSize.dp), centerVertically) {
            val skipSize = 44f
            // Two skip buttons of size 44 surround a 62-unit play button, which uses the palette's
            // background and a 3-unit border in the palette's border colour.
            SeekSkipButton(2131034235, skipSize)
            val playModifier = modifier.size(62.dp).clip(CircleShape).background(palette.buttonBackground)
                .border(3.dp, palette.buttonBorder, CircleShape)
            Box(playModifier, Alignment.Center) {
            showIcon(if (playing) 2131034230 else 2131034231, palette.buttonContent, 28.dp)
            }
            SeekSkipButton(2131034216, skipSize)
            }
            val hintModifier = Modifier.weight(1f)
            Row(hintModifier, Arrangement.End, alignTop) {
            // The hint line is drawn only when items has entries.
            if (!items.isEmpty()) {
                Text(
                    stringResource(2131493002), color = ColorTokens.onOverlayMuted, fontSize = 12.sp,
                    textAlign = TextAlign.End
                )
            }
            }
            }
            }
        }
        // The menu overlay dims the whole screen. It then lays out a panel 380 units wide with 24
        // units of padding, holding a title row, the scrolling list of entries and a hint line.
        if (isMenuOpen(menuOpen)) {
            val palette = LocalAccentColors.current
            val dimModifier = modifier.fillMaxSize().background(
                Color(1711276032)
            )
            Row(dimModifier, Arrangement.Start, alignTop) {
            Spacer(Modifier.weight(1f))
            val panelModifier = modifier.width(380.dp).fillMaxHeight().background(
                Color(4060811288L)
            ).padding(24.dp)
            Column(panelModifier, Arrangement.Top, alignStart) {
            Row(modifier, Arrangement.spacedBy(10.dp), centerVertically) {
            showIcon(2131034238, palette.highlight, 20.dp)
            val menuTitle = stringResource(2131493201)
            val menuTitleColor = ColorTokens.onOverlay
            val menuTitleSize = 19.sp
            Text(
                menuTitle, color = menuTitleColor, fontSize = menuTitleSize, fontWeight = FontWeight.Bold
            )
            }
            val listModifier = modifier.weight(1f).fillMaxWidth()
            val listGap = 12f
            val contentPadding = PaddingValues(top = 8.dp, bottom = listGap.dp)
            // The list content is rebuilt when items or the palette differ. It reads menuFocus to
            // mark the focused entry, and scrolls with menuListState, the same state
            // ScrollMenuToFocus moves.
            val listContent = remember(items, palette) {
                MenuListContent(items, palette, menuFocus, 1)
            }
            LazyColumn(listModifier, menuListState, contentPadding, content = listContent)
            val menuHint = stringResource(2131493200)
            val menuHintColor = ColorTokens.onOverlayHint
            val menuHintSize = 11.sp
            Text(
                menuHint, modifier.padding(top = listGap.dp),
                menuHintColor, fontSize = menuHintSize
            )
            }
            }
        }
        }
}

// Language (or label) of the first selected track in the given groups
fun selectedTrackLanguage(groups: ArrayList<Tracks.Group>): String? {
    // Groups are checked in order, and only the first selected track in each group is looked at.
    for (group in groups) {
        var selectedIndex: Int? = null
        // The indices 0 until group.length are tried. Each index is cast to Int before
        // being used with the group.
        for (index in 0 until group.length) {
            if (group.isTrackSelected((index as Number).toInt())) {
                selectedIndex = index as Int
                break
            }
        }
        var name: String? = null
        // Language wins over label, in upper case: a selected track with language "pt" gives "PT".
        // If that track has neither, name stays null and the search moves on to the next group.
        if (selectedIndex != null) {
            val language = group.getTrackFormat(selectedIndex).language
            name = if (language != null) {
                language.uppercase(Locale.ROOT)
            } else {
                group.getTrackFormat(selectedIndex).label
            }
        }
        if (name != null) {
            return name
        }
    }
    return null
}

fun isMenuOpen(state: MutableState<*>): Boolean {
    // These readers cast the held value straight to the type expected. A holder with a value of
    // another type, or a null where a Boolean is expected, makes the cast throw.
    return state.value as Boolean
}

fun menuFocusIndex(state: MutableIntState): Int {
    return state.intValue
}

fun areControlsVisible(state: MutableState<*>): Boolean {
    return state.value as Boolean
}

fun interactionCount(state: MutableIntState): Int {
    return state.intValue
}

fun currentResizeLabel(state: MutableState<*>): String? {
    return state.value as String?
}

fun currentTracks(state: MutableState<*>): Tracks {
    return state.value as Tracks
}

// Saves the position once playback has passed ten seconds
fun saveProgress(progress: ProgressMeta?, player: ExoPlayer) {
    // Without progress there is nothing to save against, so the call does nothing.
    if (progress == null) {
        return
    }
    val position = player.currentPosition
    // The duration is player.duration, at least 0L, and is stored alongside the
    // position in the task.
    val duration = player.duration.coerceAtLeast(0L)
    // 9999 ms saves nothing, while exactly 10000 ms saves. The ProgressSaveTask is handed to
    // WatchProgressRepository.executor rather than run in this call.
    if (position >= 10000L) {
        val task = ProgressSaveTask(progress, duration, position)
        WatchProgressRepository.executor.execute(task)
    }
}

// Formats milliseconds as m:ss or h:mm:ss
fun formatTime(ms: Long): String {
    // Zero and negative times both give "0:00", so an unknown or not-yet-known value never shows a
    // minus sign.
    if (ms <= 0L) {
        return "0:00"
    }
    // Integer division drops the milliseconds, so 65999 ms gives 65 s and prints "1:05".
    val totalSeconds = ms / 1000
    val hours = totalSeconds / 3600
    val minutes = totalSeconds % 3600 / 60
    val seconds = totalSeconds % 60
    // Hours appear only when they are non-zero, and are not padded: 3725000 ms gives "1:02:05",
    // while 600000 ms gives "10:00".
    return if (hours > 0L) {
        String.format("%d:%02d:%02d", hours, minutes, seconds)
    } else {
        String.format("%d:%02d", minutes, seconds)
    }
}

// True if the group carries CEA-608/708 closed captions
fun hasTextCaptionSupport(group: Tracks.Group): Boolean {
    val count = group.length
    // One matching track is enough to return true. An empty group returns false, and so does a
    // null sampleMimeType.
    for (index in 0 until count) {
        val mimeType = group.getTrackFormat(index).sampleMimeType
        // This test decides which groups are dropped from both the settings menu and the subtitle
        // count in the bottom bar.
        if (mimeType == "application/cea-608" || mimeType == "application/cea-708") {
            return true
        }
    }
    return false
}

/**
 * One entry of the settings menu. Entries with keepOpen set (the subtitle offset steps) leave the
 * menu open after their action runs, so the offset can be stepped several times.
 */
class SettingsItem(
    val label: String,
    val category: String,
    val selected: Boolean,
    val keepOpen: Boolean,
    val action: () -> Any?,
) {
    constructor(label: String, category: String, selected: Boolean, action: () -> Any?) :
        this(label, category, selected, false, action)
}

/**
 * Key handler of VideoPlayerScreen. Every key press counts as an interaction (tick), which keeps
 * the controls from hiding. With the menu open, Up/Down move menuFocus, OK runs the focused entry
 * and Back or Menu close the menu. Otherwise OK or Menu open the menu at its first entry,
 * Left/Right seek 30 s, play/pause toggles playback (and prepares the player again after an
 * error), and Back saves the position and closes the screen.
 */
internal class HandlePlayerKey(
    private val items: List<SettingsItem>,
    private val uiState: RetryController,
    private val player: ExoPlayer,
    private val onClose: () -> Unit,
    private val menuOpen: MutableState<Boolean>,
    private val menuFocus: MutableIntState,
    private val interactionTick: MutableIntState,
    private val progress: ProgressMeta?,
) : (KeyEvent) -> Boolean {
    override fun invoke(event: KeyEvent): Boolean {
        if (event.type != KeyEventType.KeyDown) return false
        interactionTick.intValue = interactionTick.intValue + 1
        val key = event.key
        if (menuOpen.value) {
            when (key) {
                Key.DirectionUp -> menuFocus.intValue = (menuFocus.intValue - 1).coerceAtLeast(0)
                Key.DirectionDown -> menuFocus.intValue = (menuFocus.intValue + 1).coerceAtMost(items.lastIndex.coerceAtLeast(0))
                Key.DirectionCenter, Key.Enter, Key.NumPadEnter -> {
                    val item = items.getOrNull(menuFocus.intValue) ?: return true
                    item.action()
                    if (!item.keepOpen) menuOpen.value = false
                }
                Key.Back, Key.Escape, Key.Menu -> menuOpen.value = false
                else -> return false
            }
            return true
        }
        when (key) {
            Key.DirectionCenter, Key.Enter, Key.NumPadEnter, Key.Menu -> {
                if (items.isEmpty()) return false
                menuFocus.intValue = 0
                menuOpen.value = true
            }
            Key.DirectionLeft, Key.MediaRewind -> player.seekTo((player.currentPosition - 30_000L).coerceAtLeast(0L))
            Key.DirectionRight, Key.MediaFastForward -> player.seekTo(player.currentPosition + 30_000L)
            Key.MediaPlayPause, Key.MediaPlay, Key.MediaPause, Key.Spacebar -> {
                if (player.playerError != null) {
                    player.prepare()
                    player.playWhenReady = true
                } else {
                    player.playWhenReady = !player.playWhenReady
                }
            }
            Key.Back, Key.Escape -> {
                saveProgress(progress, player)
                onClose()
            }
            else -> return false
        }
        return true
    }
}

/**
 * Rows of the settings menu for LazyColumn: a caption whenever the category changes, then one row
 * per entry, the focused row on a tinted background and selected entries marked with a check.
 * kind is the tag the menu passes; it has one form.
 */
internal class MenuListContent(
    private val items: List<SettingsItem>,
    private val palette: AccentColors,
    private val menuFocus: MutableIntState,
    private val kind: Int,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        items.forEachIndexed { index, entry ->
            if (index == 0 || items[index - 1].category != entry.category) {
                scope.item(key = "cat:" + index) {
                    Text(
                        entry.category, Modifier.padding(top = 10.dp, bottom = 4.dp),
                        color = ColorTokens.onOverlayHint, fontSize = 11.sp
                    )
                }
            }
            scope.item(key = index) {
                val focused = menuFocusIndex(menuFocus) == index
                Row(
                    Modifier.fillMaxWidth()
                        .background(if (focused) palette.highlight.copy(alpha = 0.22f) else Color.Transparent, RoundedCornerShape(8.dp))
                        .padding(horizontal = 12.dp, vertical = 9.dp),
                    Arrangement.spacedBy(10.dp),
                    Alignment.CenterVertically
                ) {
                    Text(
                        entry.label, Modifier.weight(1f), color = ColorTokens.onOverlay, fontSize = 15.sp,
                        maxLines = 1, overflow = TextOverflow.Ellipsis
                    )
                    if (entry.selected) {
                        Text("✓", color = palette.highlight, fontSize = 15.sp, fontWeight = FontWeight.Bold)
                    }
                }
            }
        }
    }
}

/** Progress strip of the bottom bar: the full track, and over it fraction of the width in the accent colour. */
@Composable
internal fun BoxWithConstraintsScope.ProgressBarContent(fraction: Float, palette: AccentColors) {
    val shape = RoundedCornerShape(2.dp)
    Box(Modifier.fillMaxWidth().height(4.dp).background(ColorTokens.onOverlayMuted.copy(alpha = 0.35f), shape))
    Box(Modifier.width(maxWidth * fraction.coerceIn(0f, 1f)).height(4.dp).background(palette.highlight, shape))
}

/** While the menu is open, scrolls the menu list so the focused entry is on screen. */
internal class ScrollMenuToFocus(
    private val items: List<SettingsItem>,
    private val listState: LazyListState,
    private val menuOpen: MutableState<Boolean>,
    private val menuFocus: MutableIntState,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (!menuOpen.value || items.isEmpty()) return
        val index = menuFocusIndex(menuFocus).coerceIn(0, items.lastIndex)
        // MenuListContent puts a caption before each new category, so the row of entry index sits
        // after index entries and the captions up to it.
        val captions = (0..index).count { it == 0 || items[it - 1].category != items[it].category }
        if (listState.layoutInfo.visibleItemsInfo.none { it.key == index }) {
            listState.scrollToItem(index + captions)
        }
    }
}
