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
package app.player

import android.content.Context
import androidx.compose.ui.platform.AndroidCompositionLocals_androidKt
import androidx.media3.common.MediaItem
import androidx.media3.common.Tracks
import androidx.media3.datasource.okhttp.OkHttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.ui.SubtitleView
import app.background.ProgressMeta
import app.background.ProgressSaveTask
import app.background.WatchProgressRepository
import app.guide.cache.ServiceFactory
import app.ui.player.showIcon
import app.ui.player.showLabel
import common.OpenWithAction
import common.ResizeModeUpdater
import common.StateCallback
import common.UiHelpers
import theme.AccentPalette
import theme.ColorTokens
import theme.LocalAccentColors
import views.PlayerViewFactory
import java.util.Locale

/**
 * Draws a row: an icon at size 18, then a column with label above value, in the primary and
 * secondary text colours, 7 units apart. VideoPlayerScreen uses it three times in its bottom bar,
 * for audio, subtitles and picture format.
 */
fun TitleBlock(iconRes: Int, changed: Int, composer: K.m_2?, label: String?, value: String?) {
    val composerImpl = composer as K.q_2
    composerImpl.W(912724033)
    // Each argument owns a bit slot in dirty: iconRes sits in 0x6 (value 2 or 4), label in 0x30
    // (16 or 32) and value in 0x180 (128 or 256). A slot is filled from its comparison call only
    // when the caller left that slot of changed at zero. The higher value is used when the call
    // returns true. Otherwise the caller's own bits stay in place.
    var dirty = if ((changed and 6) == 0) {
        (if (composerImpl.d(iconRes)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composerImpl.f(label)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composerImpl.f(value)) 256 else 128
    }
    // Mask 0x93 keeps bit 0 and the low bit of each slot. It equals 146 (2 + 16 + 128) only when
    // all three slots hold their lower value and bit 0 is clear. In that case the body is skipped,
    // provided composerImpl.B() is also true. If any slot holds 4, 32 or 256, its 2, 16 or 128 bit
    // is missing, the test fails and the whole row is drawn again.
    if ((dirty and 0x93) == 146 && composerImpl.B()) {
        composerImpl.P()
    } else {
        val centerVertically = W.b_2.l
        val rowSpacing = v.g_2.g(7f)
        val modifier = W.l_2.a
        val rowPolicy = v.K_2.a(rowSpacing, centerVertically, composerImpl, 54)
        val rowHash = composerImpl.P
        val rowLocals = composerImpl.m()
        val rowModifier = W.a_2.d(composerImpl, modifier)
        val nodeFactory = v0.f_2.b
        // Every layout node is opened in the same order: Y(), then a create-or-reuse branch, then
        // the measure policy, locals, key hash and modifier are applied through K.d_2.V. Each node
        // is closed by p(true), so the two Y() calls in this function match the two p(true) calls
        // at the end of the body.
        composerImpl.Y()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        val setMeasurePolicy = v0.f_2.e
        K.d_2.V(composerImpl, rowPolicy, setMeasurePolicy)
        val setLocals = v0.f_2.d
        K.d_2.V(composerImpl, rowLocals, setLocals)
        val setKeyHash = v0.f_2.f
        // The key hash is written only when the branch above created the node, or when the value
        // read back differs from rowHash, so an unchanged node is left as it is.
        if (composerImpl.O || composerImpl.K() != rowHash) {
            org.bouncycastle.jcajce.provider.symmetric.a_2.x(rowHash, composerImpl, rowHash, setKeyHash)
        }
        val setModifier = v0.f_2.c
        K.d_2.V(composerImpl, rowModifier, setModifier)
        val primaryColor = ColorTokens.textPrimary
        // (dirty and 0xe) hands the iconRes slot straight on to showIcon, whose first argument is
        // that same iconRes.
        showIcon(iconRes, primaryColor, 18f, null, composerImpl, (dirty and 0xe) or 0x1b0, 8)
        val columnPolicy = v.t.a(v.g_2.c, W.b_2.m, composerImpl, 0)
        val columnHash = composerImpl.P
        val columnLocals = composerImpl.m()
        val columnModifier = W.a_2.d(composerImpl, modifier)
        composerImpl.Y()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        K.d_2.V(composerImpl, columnPolicy, setMeasurePolicy)
        K.d_2.V(composerImpl, columnLocals, setLocals)
        if (composerImpl.O || composerImpl.K() != columnHash) {
            org.bouncycastle.jcajce.provider.symmetric.a_2.x(columnHash, composerImpl, columnHash, setKeyHash)
        }
        K.d_2.V(composerImpl, columnModifier, setModifier)
        // ((dirty shr 3) and 0xe) moves the label slot from 0x70 down into the first slot, because
        // label is the first argument of this text call. For example, label bits of 32 become 4.
        H.L_2.b(
            label, null, primaryColor, a.a_2.z0(12), null, J0.z_2.g, null, 0L, null, null, 0L, 0, false, 0, 0,
            null, null, composerImpl, ((dirty shr 3) and 0xe) or 0x30d80, 0, 131026
        )
        val secondaryColor = ColorTokens.textSecondary
        val valueSize = a.a_2.z0(11)
        // value gets the same treatment: its slot spans 0x380, so a shift of 6 brings it to 0xe,
        // and 256 becomes 4. The text uses the smaller size 11 and the secondary colour.
        H.L_2.b(
            value, androidx.compose.foundation.layout.c_2.n(modifier, 0.0f, 110f, 1), secondaryColor, valueSize,
            null, null, null, 0L, null, null, 0L, 2, false, 1, 0, null, null, composerImpl,
            ((dirty shr 6) and 0xe) or 0xdb0, 3120, 120816
        )
        composerImpl.p(true)
        composerImpl.p(true)
    }
    // After the body, a scope that is present receives a TitleBlockRecompose holding iconRes,
    // label, value and the original changed value, not dirty.
    val scope = composerImpl.t()
    if (scope != null) {
        scope.d = TitleBlockRecompose(iconRes, label, value, changed, 1)
    }
}

/**
 * Draws a column with a round button of the given size, a 20-unit icon centred in it, and the
 * fixed caption "30 s" below it. Both callers get the same caption, so only iconRes tells the two
 * buttons apart.
 */
fun SeekSkipButton(iconRes: Int, size: Float, composer: K.m_2?, changed: Int) {
    val composerImpl = composer as K.q_2
    composerImpl.W(973197693)
    var dirty = if ((changed and 6) == 0) {
        (if (composerImpl.d(iconRes)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        // The constant caption still takes the second slot (0x30). The caption call at the end
        // reads it back by shifting right by 3.
        dirty = dirty or if (composerImpl.f("30 s")) 32 else 16
    }
    // size fills the third slot: 256 when composerImpl.c(size) returns true, otherwise 128.
    // Skipping then needs 146 under mask 0x93, as in TitleBlock.
    val dirtyWithSize = if ((changed and 0x180) == 0) {
        dirty or (if (composerImpl.c(size)) 256 else 128)
    } else {
        dirty
    }
    if ((dirtyWithSize and 0x93) == 146 && composerImpl.B()) {
        composerImpl.P()
    } else {
        val centerHorizontally = W.b_2.n
        val modifier = W.l_2.a
        val columnPolicy = v.t.a(v.g_2.c, centerHorizontally, composerImpl, 48)
        val columnHash = composerImpl.P
        val columnLocals = composerImpl.m()
        val columnModifier = W.a_2.d(composerImpl, modifier)
        val nodeFactory = v0.f_2.b
        composerImpl.Y()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        val setMeasurePolicy = v0.f_2.e
        K.d_2.V(composerImpl, columnPolicy, setMeasurePolicy)
        val setLocals = v0.f_2.d
        K.d_2.V(composerImpl, columnLocals, setLocals)
        val setKeyHash = v0.f_2.f
        if (composerImpl.O || composerImpl.K() != columnHash) {
            org.bouncycastle.jcajce.provider.symmetric.a_2.x(columnHash, composerImpl, columnHash, setKeyHash)
        }
        val setModifier = v0.f_2.c
        K.d_2.V(composerImpl, columnModifier, setModifier)
        // The button box is built from modifier sized by size, passed through M2.l_2.H with
        // A.e_2.a(), and given a fixed colour. VideoPlayerScreen passes 44 for size, so the box is
        // 44 units around a 20-unit icon.
        val circleModifier = androidx.compose.foundation.a_2.b(
            M2.l_2.H(androidx.compose.foundation.layout.c_2.j(modifier, size), A.e_2.a()),
            d0.S_2.c(872415231),
            d0.S_2.a
        )
        val circlePolicy = v.l_2.e(W.b_2.e, false)
        val circleHash = composerImpl.P
        val circleLocals = composerImpl.m()
        val circleNodeModifier = W.a_2.d(composerImpl, circleModifier)
        composerImpl.Y()
        if (composerImpl.O) {
            composerImpl.l(nodeFactory)
        } else {
            composerImpl.h0()
        }
        K.d_2.V(composerImpl, circlePolicy, setMeasurePolicy)
        K.d_2.V(composerImpl, circleLocals, setLocals)
        if (composerImpl.O || composerImpl.K() != circleHash) {
            org.bouncycastle.jcajce.provider.symmetric.a_2.x(circleHash, composerImpl, circleHash, setKeyHash)
        }
        K.d_2.V(composerImpl, circleNodeModifier, setModifier)
        showIcon(iconRes, ColorTokens.textPrimary, 20f, null, composerImpl, (dirtyWithSize and 0xe) or 0x1b0, 8)
        // This p(true) closes only the inner box. The caption is then added to the outer column,
        // which the final p(true) closes.
        composerImpl.p(true)
        val labelColor = ColorTokens.textSecondary
        val labelSize = a.a_2.z0(10)
        H.L_2.b(
            "30 s", androidx.compose.foundation.layout.a_2.j(modifier, 0.0f, 3f, 0.0f, 0.0f, 13), labelColor,
            labelSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composerImpl,
            ((dirtyWithSize shr 3) and 0xe) or 0xdb0, 0, 131056
        )
        composerImpl.p(true)
    }
    val scope = composerImpl.t()
    if (scope != null) {
        // The scope keeps size, iconRes and changed so the button can be composed again with the
        // same inputs.
        scope.d = SkipButtonRecompose(size, iconRes, changed)
    }
}

/**
 * Arguments: title is drawn in the header and url is the media played. onClose goes to the key
 * handler and onEnded to the lifecycle block. When searchSubtitles is null, no online-search or
 * offset entries appear in the menu. progress, when present, goes to the resume, position,
 * lifecycle and key blocks, and it also builds the key under which track choices are kept.
 */
fun VideoPlayerScreen(
    title: String,
    url: String,
    onClose: o2.a_2,
    progress: ProgressMeta?,
    onEnded: o2.a_2?,
    searchSubtitles: o2.c_2?,
    composer: K.m_2?,
    changed: Int
) {
    // subtitleMeta starts as progress and is set to null below when progress does not describe a
    // usable series episode. Its only use is building choiceKey.
    var subtitleMeta: ProgressMeta? = progress
    val composerImpl = composer as K.q_2
    composerImpl.W(1696324919)
    // Six slots of three bits each: title 0x6, url 0x30, onClose 0x180, progress 0xc00, onEnded
    // 0x6000, searchSubtitles 0x30000. A slot takes its higher value (4, 32, 256, 2048, 16384 or
    // 131072) when its comparison call returns true and the caller left that slot at zero.
    var dirty = if ((changed and 6) == 0) {
        (if (composerImpl.f(title)) 4 else 2) or changed
    } else {
        changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or if (composerImpl.f(url)) 32 else 16
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or if (composerImpl.h(onClose)) 256 else 128
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or if (composerImpl.f(progress)) 2048 else 1024
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or if (composerImpl.h(onEnded)) 16384 else 8192
    }
    if ((changed and 0x30000) == 0) {
        dirty = dirty or if (composerImpl.h(searchSubtitles)) 131072 else 65536
    }
    // Mask 0x12493 keeps bit 0 and the low bit of all six slots. 74898 is 2 + 16 + 128 + 1024 +
    // 8192 + 65536, so the whole screen is skipped only when every slot holds its lower value and
    // composerImpl.B() is true.
    if ((dirty and 0x12493) == 74898 && composerImpl.B()) {
        composerImpl.P()
    } else {
        val context = composerImpl.k(AndroidCompositionLocals_androidKt.b) as Context
        // The first pass stores a K.z_2 wrapping the result of K.d_2.z. Later passes read the same
        // holder back, so coroutineScope is the same object on every pass.
        var scopeHolderValue = composerImpl.K()
        val empty = K.l_2.a
        if (scopeHolderValue === empty) {
            val createdScope = K.d_2.z(composerImpl)
            val scopeHolder = K.z_2(createdScope)
            composerImpl.e0(scopeHolder)
            scopeHolderValue = scopeHolder
        }
        val coroutineScope = (scopeHolderValue as K.z_2).a
        composerImpl.U(1781892065)
        // The player is built only when the slot reads back as empty. So the builder settings, the
        // first media item and the initial track parameters apply once, and a later change of url
        // does not rebuild the player here.
        var playerValue = composerImpl.K()
        if (playerValue === empty) {
            // The shared client from ServiceFactory.httpClient is cast to E2.x_2 and backs
            // OkHttpDataSource.Factory. Every request this player makes therefore carries the
            // fixed user-agent header set on that factory.
            val client = ServiceFactory.httpClient.value as E2.x_2
            val dataSourceFactory = OkHttpDataSource.Factory(client)
                .setUserAgent("VLC/3.0.20 LibVLC/3.0.20")
            // fallbackActive is reset each time a new player is built, so a value left on the
            // static field by an earlier player does not carry over to this one.
            PlaybackSession.fallbackActive = false
            val renderersFactory = PlayerConfigs.createRenderersFactory(context)
            val loadControl = PlayerConfigs.createLoadControl(context)
            // setWakeMode(2) is C.WAKE_MODE_NETWORK in Media3, which holds CPU and Wi-Fi locks
            // during playback. The renderers and the buffering limits both come from PlayerConfigs
            // for this context.
            val newPlayer = ExoPlayer.Builder(context, renderersFactory)
                .setMediaSourceFactory(DefaultMediaSourceFactory(dataSourceFactory))
                .setLoadControl(loadControl)
                .setWakeMode(2)
                .build()
            playerValue = newPlayer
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
            composerImpl.e0(playerValue)
        }
        val player = playerValue as ExoPlayer
        composerImpl.s()
        composerImpl.U(1781926257)
        var tracksValue = composerImpl.K()
        // tracksState starts as Tracks.EMPTY. Until it is replaced, the menu has no audio or
        // subtitle entries and the track counts in the bottom bar are zero.
        if (tracksValue === empty) {
            tracksValue = K.d_2.O(Tracks.EMPTY)
            composerImpl.e0(tracksValue)
        }
        val tracksState = tracksValue as K.f0_2
        var viewsValue = UiHelpers.nextRemembered(composerImpl, 1781931410)
        if (viewsValue === empty) {
            // The one-element array works as a shared box. PlayerViewFactory and
            // PlayerLifecycleEffect both receive this same array, so whatever one stores in slot 0
            // the other can read.
            viewsValue = arrayOfNulls<SubtitleView>(1)
            composerImpl.e0(viewsValue)
        }
        val subtitleViews = viewsValue as Array<SubtitleView?>
        var choiceKeyValue = UiHelpers.nextRemembered(composerImpl, 1781936238)
        if (choiceKeyValue === empty) {
            // Key for remembering track choices; null without a usable episode key
            if (progress != null) {
                val episodeKey = progress.episodeKey
                // Any of three conditions drops the key: isSeries is false, episodeKey is null, or
                // u2.k_2.T(episodeKey) returns true. For example, id 42 with episodeKey "S1E3"
                // gives "s:42:S1E3".
                if (!progress.isSeries || episodeKey == null || u2.k_2.T(episodeKey)) {
                    subtitleMeta = null
                }
                choiceKeyValue = if (subtitleMeta != null) {
                    "s:" + subtitleMeta.id + ":" + subtitleMeta.episodeKey
                } else {
                    null
                }
            } else {
                choiceKeyValue = null
            }
            // The key is worked out on the first pass only. If a later pass brings another
            // progress, the first key is kept.
            composerImpl.e0(choiceKeyValue)
        }
        val choiceKey = choiceKeyValue as String?
        var restoredValue = UiHelpers.nextRemembered(composerImpl, 1781938314)
        if (restoredValue === empty) {
            // restoredSelection starts false and is shared with RestoreTrackChoice.
            restoredValue = K.d_2.O(java.lang.Boolean.FALSE)
            composerImpl.e0(restoredValue)
        }
        val restoredSelection = restoredValue as K.f0_2
        var subtitlesOffValue = UiHelpers.nextRemembered(composerImpl, 1781940041)
        if (subtitlesOffValue === empty) {
            // subtitlesOff starts true, in step with the text track type disabled when the player
            // was built. That is why the "Desligadas" entry is marked selected at first, whenever
            // such an entry exists.
            subtitlesOffValue = K.d_2.O(java.lang.Boolean.TRUE)
            composerImpl.e0(subtitlesOffValue)
        }
        val subtitlesOff = subtitlesOffValue as K.f0_2
        var menuOpenValue = UiHelpers.nextRemembered(composerImpl, 1781941834)
        if (menuOpenValue === empty) {
            menuOpenValue = K.d_2.O(java.lang.Boolean.FALSE)
            composerImpl.e0(menuOpenValue)
        }
        val menuOpen = menuOpenValue as K.f0_2
        var menuFocusValue = UiHelpers.nextRemembered(composerImpl, 1781943625)
        if (menuFocusValue === empty) {
            // menuFocus starts at 0, the first entry of items. The key handler, the scroll block
            // and MenuListContent all read this same holder.
            menuFocusValue = K.d_2.L(0)
            composerImpl.e0(menuFocusValue)
        }
        val menuFocus = menuFocusValue as K.d0_2
        composerImpl.s()
        val menuListState = w.D_2.a(composerImpl)
        composerImpl.U(1781947145)
        var controlsVisibleValue = composerImpl.K()
        if (controlsVisibleValue === empty) {
            // controlsVisible starts true, so the header and the bottom bar show on the first
            // pass. AutoHideControls receives this holder.
            controlsVisibleValue = K.d_2.O(java.lang.Boolean.TRUE)
            composerImpl.e0(controlsVisibleValue)
        }
        val controlsVisible = controlsVisibleValue as K.f0_2
        var tickValue = UiHelpers.nextRemembered(composerImpl, 1781948745)
        if (tickValue === empty) {
            // interactionTick starts at 0 and is handed to the key handler. Its current value is
            // one of the two values passed with the auto-hide block, so each new value pairs that
            // block with a different pair of values.
            tickValue = K.d_2.L(0)
            composerImpl.e0(tickValue)
        }
        val interactionTick = tickValue as K.d0_2
        var positionValue = UiHelpers.nextRemembered(composerImpl, 1781950539)
        if (positionValue === empty) {
            // Position and duration start at 0 ms. The bottom bar then reads "0:00" twice with an
            // empty progress bar until TrackPosition writes into these holders.
            positionValue = K.d_2.M(0L)
            composerImpl.e0(positionValue)
        }
        val positionMs = positionValue as K.k0_2
        var durationValue = UiHelpers.nextRemembered(composerImpl, 1781952395)
        if (durationValue === empty) {
            durationValue = K.d_2.M(0L)
            composerImpl.e0(durationValue)
        }
        val durationMs = durationValue as K.k0_2
        var resizeModeValue = UiHelpers.nextRemembered(composerImpl, 1781954286)
        if (resizeModeValue === empty) {
            // resizeMode starts at 0, which matches the "Original" menu entry and the starting
            // text of resizeLabel below. These three must stay in step, or the format shown in the
            // bottom bar will not match the selected menu entry.
            resizeModeValue = K.d_2.L(0)
            composerImpl.e0(resizeModeValue)
        }
        val resizeMode = resizeModeValue as K.d0_2
        var onlineSubtitleValue = UiHelpers.nextRemembered(composerImpl, 1781957202)
        if (onlineSubtitleValue === empty) {
            // onlineSubtitle null means no online subtitle is active. The offset entries and the
            // "ativa" label appear only once it holds a string.
            onlineSubtitleValue = K.d_2.O(null)
            composerImpl.e0(onlineSubtitleValue)
        }
        val onlineSubtitle = onlineSubtitleValue as K.f0_2
        var offsetValue = UiHelpers.nextRemembered(composerImpl, 1781959403)
        if (offsetValue === empty) {
            // The subtitle offset is kept in milliseconds and shown in the menu as seconds with a
            // sign.
            offsetValue = K.d_2.M(0L)
            composerImpl.e0(offsetValue)
        }
        val subtitleOffsetMs = offsetValue as K.k0_2
        var searchingValue = UiHelpers.nextRemembered(composerImpl, 1781961354)
        if (searchingValue === empty) {
            searchingValue = K.d_2.O(java.lang.Boolean.FALSE)
            composerImpl.e0(searchingValue)
        }
        val searchingSubtitle = searchingValue as K.f0_2
        var searchJobValue = UiHelpers.nextRemembered(composerImpl, 1781963154)
        if (searchJobValue === empty) {
            searchJobValue = K.d_2.O(null)
            composerImpl.e0(searchJobValue)
        }
        val subtitleSearchJob = searchJobValue as K.f0_2
        var resizeLabelValue = UiHelpers.nextRemembered(composerImpl, 1781965263)
        if (resizeLabelValue === empty) {
            resizeLabelValue = K.d_2.O("Original")
            composerImpl.e0(resizeLabelValue)
        }
        val resizeLabel = resizeLabelValue as K.f0_2
        var qualityValue = UiHelpers.nextRemembered(composerImpl, 1781967273)
        if (qualityValue === empty) {
            // videoQuality starts at 0. The header shows a quality badge only for values above 0,
            // with the text from PlayerConfigs.qualityLabel.
            qualityValue = K.d_2.L(0)
            composerImpl.e0(qualityValue)
        }
        val videoQuality = qualityValue as K.d0_2
        composerImpl.s()
        // These six values are read before the group that follows, so they can be checked against
        // the previous pass. The menu list is rebuilt only when one of those checks is true or
        // nothing has been stored yet.
        val tracks = currentTracks(tracksState)
        val subtitlesOffNow = subtitlesOff.value as Boolean
        val resizeModeState = resizeMode as K.j0_2
        val resizeModeNow = resizeModeState.h()
        val onlineSubtitleNow = onlineSubtitle.value as String?
        val offsetNow = subtitleOffsetMs.h()
        val searchingNow = searchingSubtitle.value as Boolean
        composerImpl.U(1781976769)
        // Plain `or` is used instead of `||`, so every check runs on every pass. The calls on
        // composerImpl then come in the same sequence each time, whatever the earlier results
        // were.
        val tracksChanged = composerImpl.f(tracks) or composerImpl.g(subtitlesOffNow)
        val modeChanged = composerImpl.d(resizeModeNow) or tracksChanged
        val itemsChanged = composerImpl.f(onlineSubtitleNow) or modeChanged or composerImpl.e(offsetNow) or
            composerImpl.g(searchingNow)
        var itemsValue = composerImpl.K()
        if (itemsChanged || itemsValue === empty) {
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
                    val action = SelectAudioTrack(choiceKey, player, trackGroup, index, context, format)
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
                val disableAction = DisableSubtitles(choiceKey, player, subtitlesOff, context, 0)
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
                        val action = SelectSubtitleTrack(choiceKey, player, trackGroup, index, subtitlesOff, context, format)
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
                val searchAction = SearchOnlineSubtitles(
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
                    val offsetText = String.format("%+.1f", subtitleOffsetMs.h() / 1000.0)
                    val earlierLabel = B.q_2.p("Legenda mais cedo (−0,5 s)  [", offsetText, " s]")
                    // The second argument of ShiftSubtitleOffset tells the two entries apart: 0
                    // for the earlier-shift entry and 1 for the later-shift entry, as their labels
                    // say.
                    val earlierAction = ShiftSubtitleOffset(subtitleOffsetMs, 0)
                    builtItems.add(SettingsItem(earlierLabel, "Legendas", false, true, earlierAction))
                    val laterLabel = B.q_2.p("Legenda mais tarde (+0,5 s)  [", offsetText, " s]")
                    val laterAction = ShiftSubtitleOffset(subtitleOffsetMs, 1)
                    builtItems.add(SettingsItem(laterLabel, "Legendas", false, true, laterAction))
                }
            }
            // Each format entry pairs a mode number with a label and the "Formato" category: 0 is
            // Original, 4 is Zoom and 3 is Esticar. An entry is marked selected when resizeMode
            // holds its number.
            val originalMode = c2.n_2(0, "Original", "Formato")
            val zoomMode = c2.n_2(4, "Zoom", "Formato")
            val modes = d2.q_2.L(arrayOf(originalMode, zoomMode, c2.n_2(3, "Esticar", "Formato"))) as List<c2.n_2>
            for (entry in modes) {
                val mode = (entry.a as Number).toInt()
                val modeLabel = entry.b as String
                val category = entry.c as String
                val selected = resizeModeState.h() == mode
                val action = SelectResizeMode(mode, modeLabel, resizeMode, resizeLabel)
                builtItems.add(SettingsItem(modeLabel, category, selected, action))
            }
            // The last entry passes url, context and 3 to OpenWithAction. It and the three format
            // entries are added on every rebuild, whatever the track state.
            val openAction = OpenWithAction(context, 3, url)
            builtItems.add(SettingsItem("Abrir noutro leitor", "Outros", false, openAction))
            composerImpl.e0(builtItems)
            itemsValue = builtItems
        }
        val items = itemsValue as ArrayList<SettingsItem>
        composerImpl.s()
        val onlineSubtitleKey = onlineSubtitle.value as String?
        val offsetKey: Long = subtitleOffsetMs.h()
        composerImpl.U(1782126374)
        // The load block is rebuilt when context or player differ, or when the url slot holds
        // exactly 32. The mask 0x70 isolates that slot, and 32 means the url check was true on
        // this pass.
        val loadChanged = composerImpl.h(context) or composerImpl.h(player) or ((dirty and 0x70) == 32)
        var loadEffect = composerImpl.K()
        if (loadChanged || loadEffect === empty) {
            val effect = ApplyOnlineSubtitle(player, url, onlineSubtitle, context, subtitleOffsetMs, subtitlesOff, null)
            composerImpl.e0(effect)
            loadEffect = effect
        }
        val loadBlock = loadEffect as o2.e_2
        composerImpl.s()
        // The block is passed to K.d_2.g with onlineSubtitleKey and offsetKey. Both are read from
        // state just above, so picking or shifting an online subtitle changes the values that go
        // with it.
        K.d_2.g(onlineSubtitleKey, offsetKey, loadBlock, composerImpl)
        val tracksKey = currentTracks(tracksState)
        composerImpl.U(1782177390)
        val tracksEffectChanged = composerImpl.h(context) or composerImpl.h(player)
        var tracksEffect = composerImpl.K()
        if (tracksEffectChanged || tracksEffect === empty) {
            // RestoreTrackChoice is rebuilt only for a new context or player. It is paired with
            // the current Tracks value, so each new Tracks object written to tracksState pairs it
            // with a new value.
            tracksEffect = RestoreTrackChoice(choiceKey, player, restoredSelection, tracksState, context, subtitlesOff, null)
            composerImpl.e0(tracksEffect)
        }
        val tracksBlock = tracksEffect as o2.e_2
        composerImpl.s()
        K.d_2.e(composerImpl, tracksKey, tracksBlock)
        val unitKey = c2.q_2.a
        composerImpl.U(1782229206)
        // The progress slot spans 0xc00, and a value of 2048 means progress was found different on
        // this pass. The resume, position, lifecycle and key blocks all include this test.
        val progressBits = dirty and 0x1c00
        val progressChanged = progressBits == 2048
        val resumeChanged = composerImpl.h(player) or progressChanged
        var resumeEffect = composerImpl.K()
        if (resumeChanged || resumeEffect === empty) {
            // ResumePlayback receives progress and the player, and is paired with unitKey, the
            // same constant value on every pass.
            resumeEffect = ResumePlayback(progress, player, null)
            composerImpl.e0(resumeEffect)
        }
        val resumeBlock = resumeEffect as o2.e_2
        composerImpl.s()
        K.d_2.e(composerImpl, unitKey, resumeBlock)
        composerImpl.U(1782246804)
        val positionChanged = composerImpl.h(player) or (progressBits == 2048)
        var positionEffect = composerImpl.K()
        if (positionChanged || positionEffect === empty) {
            val effect = TrackPosition(player, positionMs, durationMs, progress, null)
            composerImpl.e0(effect)
            positionEffect = effect
        }
        val positionBlock = positionEffect as o2.e_2
        composerImpl.s()
        K.d_2.e(composerImpl, unitKey, positionBlock)
        val tick = interactionCount(interactionTick)
        val menuShown = isMenuOpen(menuOpen)
        composerImpl.U(1782260076)
        var hideEffect = composerImpl.K()
        if (hideEffect === empty) {
            // AutoHideControls is built once and gets the menuOpen and controlsVisible holders. It
            // goes to K.d_2.g with tick and menuShown, which change on each interaction and each
            // menu toggle.
            hideEffect = AutoHideControls(menuOpen, controlsVisible, null)
            composerImpl.e0(hideEffect)
        }
        val hideBlock = hideEffect as o2.e_2
        composerImpl.s()
        K.d_2.g(tick, menuShown, hideBlock, composerImpl)
        val focusKey = menuFocusIndex(menuFocus)
        val menuShownKey = isMenuOpen(menuOpen)
        composerImpl.U(1782269565)
        val scrollChanged = composerImpl.h(items) or composerImpl.f(menuListState)
        var scrollEffect = composerImpl.K()
        if (scrollChanged || scrollEffect === empty) {
            // The scroll block is rebuilt when items or menuListState differ. It is paired with
            // the focus index and the menu-open flag, the two values that decide where the list
            // should be.
            scrollEffect = ScrollMenuToFocus(items, menuListState, menuOpen, menuFocus, null)
            composerImpl.e0(scrollEffect)
        }
        val scrollBlock = scrollEffect as o2.e_2
        composerImpl.s()
        K.d_2.g(focusKey, menuShownKey, scrollBlock, composerImpl)
        composerImpl.U(1782276064)
        var uiStateValue = composerImpl.K()
        if (uiStateValue === empty) {
            // uiState is built once, from the player and StateCallback(17). Its surfaceCovered
            // value is drawn over the whole video below.
            val callback = StateCallback(17)
            uiStateValue = PlaybackUiState(player, callback)
            composerImpl.e0(uiStateValue)
        }
        val uiState = uiStateValue as PlaybackUiState
        composerImpl.s()
        // The lifecycle block is rebuilt when any of these differ: subtitleViews, the progress
        // slot (2048), player, the onEnded slot (0xe000 equal to 16384), uiState or context.
        composerImpl.U(1782285059)
        val lifecycleChanged = composerImpl.h(subtitleViews) or (progressBits == 2048) or composerImpl.h(player) or
            ((0xe000 and dirty) == 16384) or composerImpl.h(uiState) or composerImpl.h(context)
        var lifecycleEffect = composerImpl.K()
        if (lifecycleChanged || lifecycleEffect === empty) {
            val effect = PlayerLifecycleEffect(
                player, uiState, context, tracksState, subtitleViews, videoQuality, onEnded, progress
            )
            composerImpl.e0(effect)
            lifecycleEffect = effect
        }
        val lifecycleBlock = lifecycleEffect as o2.c_2
        composerImpl.s()
        K.d_2.d(unitKey, lifecycleBlock, composerImpl)
        composerImpl.U(1782329157)
        val focusValue = composerImpl.K()
        // On the first pass the focus requester comes from B.q_2.j. RequestInitialFocus receives
        // it and is paired with the constant unitKey.
        val focusRequester = (if (focusValue === empty) B.q_2.j(composerImpl) else focusValue) as b0.p_2
        var focusEffect = UiHelpers.nextRemembered(composerImpl, 1782330912)
        if (focusEffect === empty) {
            focusEffect = RequestInitialFocus(focusRequester, null)
            composerImpl.e0(focusEffect)
        }
        val focusBlock = focusEffect as o2.e_2
        composerImpl.s()
        K.d_2.e(composerImpl, unitKey, focusBlock)
        val modifier = W.l_2.a
        val fillModifier = androidx.compose.foundation.layout.c_2.c(modifier)
        // The root modifier fills the screen, paints the background from d0.S_2.s(), attaches
        // focusRequester, and then goes through androidx.compose.foundation.d_2.a with true. The
        // key handler is added on top of this modifier below.
        val rootModifier = androidx.compose.foundation.d_2.a(
            androidx.compose.ui.focus.a_2.a(
                androidx.compose.foundation.a_2.c(fillModifier, d0.S_2.s()),
                focusRequester
            ),
            true,
            null
        )
        composerImpl.U(1782343390)
        // The key handler is rebuilt when items, player or uiState differ, when progress changed,
        // or when the onClose slot under mask 0x380 equals 256.
        val keysChanged = composerImpl.h(items) or composerImpl.h(player) or composerImpl.h(uiState) or
            (progressBits == 2048) or ((dirty and 0x380) == 256)
        var keyHandlerValue = composerImpl.K()
        if (keysChanged || keyHandlerValue === empty) {
            // HandlePlayerKey receives the same items list the menu draws. An index held in
            // menuFocus therefore names the same entry for both the key handler and the menu list.
            val handler = HandlePlayerKey(items, uiState, player, onClose, menuOpen, menuFocus, interactionTick, progress)
            composerImpl.e0(handler)
            keyHandlerValue = handler
        }
        val keyHandler = keyHandlerValue as o2.c_2
        composerImpl.s()
        val screenModifier = androidx.compose.ui.input.key.a_2.a(rootModifier, keyHandler)
        val topStart = W.b_2.a
        val rootPolicy = v.l_2.e(topStart, false)
        // From here on, nodes use K.d_2.G, composerImpl.x() and composerImpl.A() in place of the
        // fields used in TitleBlock, but the steps come in the same order. Each node is closed by
        // r(). Every U(key) in this function has a matching s(), and every Y() a matching r();
        // adding one without its partner breaks the balance.
        val rootHash = K.d_2.G(composerImpl)
        val rootLocals = composerImpl.x()
        val rootNodeModifier = W.a_2.d(composerImpl, screenModifier)
        val rootFactory = v0.f_2.a()
        composerImpl.Y()
        if (composerImpl.A()) {
            composerImpl.l(rootFactory)
        } else {
            composerImpl.h0()
        }
        K.d_2.V(composerImpl, rootPolicy, v0.f_2.c())
        K.d_2.V(composerImpl, rootLocals, v0.f_2.e())
        val rootHashSetter = v0.f_2.b()
        if (composerImpl.A() || composerImpl.K() != rootHash) {
            org.bouncycastle.jcajce.provider.symmetric.a_2.x(rootHash, composerImpl, rootHash, rootHashSetter)
        }
        K.d_2.V(composerImpl, rootNodeModifier, v0.f_2.d())
        val boxScope = androidx.compose.foundation.layout.b_2.a
        val videoModifier = androidx.compose.foundation.layout.c_2.c(modifier)
        composerImpl.U(-518519719)
        // The view factory is rebuilt when player or subtitleViews differ. ResizeModeUpdater is
        // built once around the resizeMode holder, so later format changes reach the view through
        // that holder.
        val factoryChanged = composerImpl.h(player) or composerImpl.h(subtitleViews)
        var factoryValue = composerImpl.K()
        if (factoryChanged || factoryValue === empty) {
            factoryValue = PlayerViewFactory(subtitleViews, 4, player)
            composerImpl.e0(factoryValue)
        }
        val viewFactory = factoryValue as o2.c_2
        var updateValue = UiHelpers.nextRemembered(composerImpl, -518493565)
        if (updateValue === empty) {
            updateValue = ResizeModeUpdater(4, resizeMode)
            composerImpl.e0(updateValue)
        }
        val viewUpdate = updateValue as o2.c_2
        composerImpl.s()
        androidx.compose.ui.viewinterop.a_2.a(viewFactory, videoModifier, viewUpdate, composerImpl, 432, 0)
        // uiState.surfaceCovered is handed to n0.c_2.c over a full-size modifier, so it is drawn
        // above the video and below the controls.
        n0.c_2.c(uiState.surfaceCovered, false, androidx.compose.foundation.layout.c_2.c(modifier), composerImpl, 432)
        composerImpl.U(-518482647)
        val showControls = areControlsVisible(controlsVisible)
        val centerVertically = W.b_2.l
        val alignTop = W.b_2.k
        val alignStart = W.b_2.m
        // The header and the bottom bar exist only while controls are visible and the menu is
        // closed. Opening the menu removes them, even while controlsVisible is still true.
        if (showControls && !isMenuOpen(menuOpen)) {
            val palette = composerImpl.k(LocalAccentColors) as AccentPalette
            val topGradient = androidx.compose.foundation.a_2.a(
                androidx.compose.foundation.layout.c_2.e(boxScope.align(modifier, topStart)),
                D1.i_2.A(
                    d2.q_2.L(
                        arrayOf<d0.v_2>(
                            d0.v_2.a(d0.S_2.d(3859089424L)),
                            d0.v_2.a(d0.S_2.t())
                        )
                    )
                )
            )
            val sidePadding = 36f
            val edgePadding = 22f
            // The header sits on a top gradient with 36 units of side padding, 22 at the top and
            // 40 at the bottom, where the gradient fades into the video.
            val headerModifier = androidx.compose.foundation.layout.a_2.i(topGradient, sidePadding, edgePadding, sidePadding, 40f)
            val gap = 14f
            val headerPolicy = v.K_2.a(v.g_2.g(gap), centerVertically, composerImpl, 54)
            val headerHash = K.d_2.G(composerImpl)
            val headerLocals = composerImpl.x()
            val headerNodeModifier = W.a_2.d(composerImpl, headerModifier)
            val headerFactory = v0.f_2.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(headerFactory)
            } else {
                composerImpl.h0()
            }
            K.d_2.V(composerImpl, headerPolicy, v0.f_2.c())
            K.d_2.V(composerImpl, headerLocals, v0.f_2.e())
            val headerHashSetter = v0.f_2.b()
            if (composerImpl.A() || composerImpl.K() != headerHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(headerHash, composerImpl, headerHash, headerHashSetter)
            }
            K.d_2.V(composerImpl, headerNodeModifier, v0.f_2.d())
            val badgeModifier = androidx.compose.foundation.a_2.c(
                M2.l_2.H(androidx.compose.foundation.layout.c_2.j(modifier, 34f), A.e_2.a()),
                d0.S_2.c(872415231)
            )
            val center = W.b_2.e
            val badgePolicy = v.l_2.e(center, false)
            val badgeHash = K.d_2.G(composerImpl)
            val badgeLocals = composerImpl.x()
            val badgeNodeModifier = W.a_2.d(composerImpl, badgeModifier)
            val badgeFactory = v0.f_2.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(badgeFactory)
            } else {
                composerImpl.h0()
            }
            K.d_2.V(composerImpl, badgePolicy, v0.f_2.c())
            K.d_2.V(composerImpl, badgeLocals, v0.f_2.e())
            val badgeHashSetter = v0.f_2.b()
            if (composerImpl.A() || composerImpl.K() != badgeHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(badgeHash, composerImpl, badgeHash, badgeHashSetter)
            }
            K.d_2.V(composerImpl, badgeNodeModifier, v0.f_2.d())
            val badgeTint = ColorTokens.onOverlay
            val iconSize = 18f
            showIcon(2131034202, badgeTint, iconSize, null, composerImpl, 432, 8)
            composerImpl.r()
            val titleColor = ColorTokens.onOverlay
            val titleSize = a.a_2.z0(20)
            val titleWeight = q2.a_2.Q()
            val titleModifier = org.bouncycastle.jcajce.provider.symmetric.a_2.E()
            H.L_2.b(
                title, titleModifier, titleColor, titleSize, null, titleWeight, null, 0L, null, null, 0L, 2, false, 1,
                0, null, null, composerImpl, (dirty and 0xe) or 0x30d80, 3120, 120784
            )
            composerImpl.U(420459926)
            val qualityState = videoQuality as K.j0_2
            // The quality badge is drawn only while videoQuality is above 0.
            if (qualityState.h() > 0) {
                showLabel(
                    PlayerConfigs.qualityLabel(qualityState.h()), d0.S_2.c(872415231), ColorTokens.onOverlay, null,
                    null, composerImpl, 432, 24
                )
            }
            composerImpl.s()
            composerImpl.r()
            // The bottom bar sits on a three-stop gradient anchored to the bottom, with 60 units
            // of top padding and 22 at the bottom.
            val bottomModifier = androidx.compose.foundation.layout.a_2.i(
                androidx.compose.foundation.a_2.a(
                    androidx.compose.foundation.layout.c_2.e(boxScope.align(modifier, W.b_2.g)),
                    D1.i_2.A(
                        d2.q_2.L(
                            arrayOf<d0.v_2>(
                                d0.v_2.a(d0.S_2.t()),
                                d0.v_2.a(d0.S_2.d(3859089424L)),
                                d0.v_2.a(d0.S_2.d(4060416016L))
                            )
                        )
                    )
                ),
                sidePadding, 60f, sidePadding, edgePadding
            )
            val bottomPolicy = v.t.a(v.g_2.c, alignStart, composerImpl, 0)
            val bottomHash = K.d_2.G(composerImpl)
            val bottomLocals = composerImpl.x()
            val bottomNodeModifier = W.a_2.d(composerImpl, bottomModifier)
            val bottomFactory = v0.f_2.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(bottomFactory)
            } else {
                composerImpl.h0()
            }
            K.d_2.V(composerImpl, bottomPolicy, v0.f_2.c())
            K.d_2.V(composerImpl, bottomLocals, v0.f_2.e())
            val bottomHashSetter = v0.f_2.b()
            if (composerImpl.A() || composerImpl.K() != bottomHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(bottomHash, composerImpl, bottomHash, bottomHashSetter)
            }
            K.d_2.V(composerImpl, bottomNodeModifier, v0.f_2.d())
            val duration = durationMs.h()
            var fraction = 0.0f
            // The fraction stays 0 while the duration is 0, so there is no division by zero.
            // Otherwise the position over the duration goes to c2.o_2.k with bounds 0 and 1; for
            // example, 30000 of 120000 ms gives 0.25.
            if (duration > 0L) {
                fraction = c2.o_2.k(positionMs.h().toFloat() / durationMs.h(), 0.0f, 1.0f)
            }
            val progressPolicy = v.K_2.a(v.g_2.g(gap), centerVertically, composerImpl, 54)
            val progressHash = K.d_2.G(composerImpl)
            val progressLocals = composerImpl.x()
            val progressNodeModifier = W.a_2.d(composerImpl, modifier)
            val progressFactory = v0.f_2.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(progressFactory)
            } else {
                composerImpl.h0()
            }
            K.d_2.V(composerImpl, progressPolicy, v0.f_2.c())
            K.d_2.V(composerImpl, progressLocals, v0.f_2.e())
            val progressHashSetter = v0.f_2.b()
            if (composerImpl.A() || composerImpl.K() != progressHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(progressHash, composerImpl, progressHash, progressHashSetter)
            }
            K.d_2.V(composerImpl, progressNodeModifier, v0.f_2.d())
            H.L_2.b(
                formatTime(positionMs.h()), null, ColorTokens.onOverlay, a.a_2.z0(14), null, q2.a_2.P(), null, 0L,
                null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 200064, 0, 131026
            )
            // The progress bar fills the space between the two time labels, spaced by gap, and is
            // drawn by ProgressBarContent from fraction and the accent palette.
            v.a_2.a(
                androidx.compose.foundation.layout.c_2.f(org.bouncycastle.jcajce.provider.symmetric.a_2.E(), gap),
                W.b_2.d,
                false,
                S.c_2.b(297605318, ProgressBarContent(fraction, palette), composerImpl),
                composerImpl,
                3120,
                4
            )
            H.L_2.b(
                formatTime(durationMs.h()), null, ColorTokens.onOverlayMuted, a.a_2.z0(14), null, null, null, 0L,
                null, null, 0L, 0, false, 0, 0, null, null, composerImpl, 3456, 0, 131058
            )
            composerImpl.r()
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
            composerImpl.U(420532634)
            // When subtitles are off, a resource string is shown in place of any track name.
            // Otherwise the selected text track's language or label is shown, or "—" when there is
            // none.
            if (subtitlesOff.value as Boolean) {
                subtitleName = M2.l_2.m0(2131493116, composerImpl)
            } else {
                val selectedText = selectedTrackLanguage(textGroups)
                if (selectedText != null) {
                    subtitleName = selectedText
                }
            }
            composerImpl.s()
            // The play or pause icon is chosen from playWhenReady as read from the player during
            // this pass.
            val playing = player.playWhenReady
            val infoModifier = androidx.compose.foundation.layout.a_2.j(
                androidx.compose.foundation.layout.c_2.e(modifier), 0.0f, gap, 0.0f, 0.0f, 13
            )
            val infoPolicy = v.K_2.a(v.g_2.a, centerVertically, composerImpl, 48)
            val infoHash = K.d_2.G(composerImpl)
            val infoLocals = composerImpl.x()
            val infoNodeModifier = W.a_2.d(composerImpl, infoModifier)
            val infoFactory = v0.f_2.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(infoFactory)
            } else {
                composerImpl.h0()
            }
            K.d_2.V(composerImpl, infoPolicy, v0.f_2.c())
            K.d_2.V(composerImpl, infoLocals, v0.f_2.e())
            val infoHashSetter = v0.f_2.b()
            if (composerImpl.A() || composerImpl.K() != infoHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(infoHash, composerImpl, infoHash, infoHashSetter)
            }
            K.d_2.V(composerImpl, infoNodeModifier, v0.f_2.d())
            val detailsModifier = org.bouncycastle.jcajce.provider.symmetric.a_2.E()
            val detailsPolicy = v.K_2.a(v.g_2.g(iconSize), centerVertically, composerImpl, 54)
            val detailsHash = K.d_2.G(composerImpl)
            val detailsLocals = composerImpl.x()
            val detailsNodeModifier = W.a_2.d(composerImpl, detailsModifier)
            val detailsFactory = v0.f_2.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(detailsFactory)
            } else {
                composerImpl.h0()
            }
            K.d_2.V(composerImpl, detailsPolicy, v0.f_2.c())
            K.d_2.V(composerImpl, detailsLocals, v0.f_2.e())
            val detailsHashSetter = v0.f_2.b()
            if (composerImpl.A() || composerImpl.K() != detailsHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(detailsHash, composerImpl, detailsHash, detailsHashSetter)
            }
            K.d_2.V(composerImpl, detailsNodeModifier, v0.f_2.d())
            composerImpl.U(-1022795954)
            if (audioCount > 0) {
                // With more than one audio track, the value joins the name with a suffix built
                // from the count and " · ". For example, 3 tracks add withNumber(3, " · "); a
                // single track adds "".
                TitleBlock(
                    2131034203, 0, composerImpl, M2.l_2.m0(2131492881, composerImpl),
                    UiHelpers.joinText(audioName, if (audioCount > 1) UiHelpers.withNumber(audioCount, " · ") else "")
                )
            }
            composerImpl.s()
            composerImpl.U(-1022790739)
            // The subtitle block appears when a non-caption text track exists, or when any entry
            // is in "Legendas", such as the online-search entry alone. Both branches draw the same
            // block.
            if (textCount > 0) {
                TitleBlock(2131034211, 0, composerImpl, M2.l_2.m0(2131493192, composerImpl), subtitleName)
            } else if (items.any { it.category == "Legendas" }) {
                TitleBlock(2131034211, 0, composerImpl, M2.l_2.m0(2131493192, composerImpl), subtitleName)
            }
            composerImpl.s()
            TitleBlock(2131034233, 0, composerImpl, M2.l_2.m0(2131492991, composerImpl), currentResizeLabel(resizeLabel))
            composerImpl.r()
            val controlsPolicy = v.K_2.a(v.g_2.g(iconSize), centerVertically, composerImpl, 54)
            val controlsHash = K.d_2.G(composerImpl)
            val controlsLocals = composerImpl.x()
            val controlsNodeModifier = W.a_2.d(composerImpl, modifier)
            val controlsFactory = v0.f_2.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(controlsFactory)
            } else {
                composerImpl.h0()
            }
            K.d_2.V(composerImpl, controlsPolicy, v0.f_2.c())
            K.d_2.V(composerImpl, controlsLocals, v0.f_2.e())
            val controlsHashSetter = v0.f_2.b()
            if (composerImpl.A() || composerImpl.K() != controlsHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(controlsHash, composerImpl, controlsHash, controlsHashSetter)
            }
            K.d_2.V(composerImpl, controlsNodeModifier, v0.f_2.d())
            val skipSize = 44f
            // Two skip buttons of size 44 surround a 62-unit play button, which uses the palette's
            // background and a 3-unit border in the palette's border colour.
            SeekSkipButton(2131034235, skipSize, composerImpl, 432)
            val playModifier = c2.s_2.h(
                androidx.compose.foundation.a_2.c(
                    M2.l_2.H(androidx.compose.foundation.layout.c_2.j(modifier, 62f), A.e_2.a()),
                    palette.buttonBackground
                ),
                3f,
                palette.buttonBorder,
                A.e_2.a()
            )
            val playPolicy = v.l_2.e(center, false)
            val playHash = K.d_2.G(composerImpl)
            val playLocals = composerImpl.x()
            val playNodeModifier = W.a_2.d(composerImpl, playModifier)
            val playFactory = v0.f_2.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(playFactory)
            } else {
                composerImpl.h0()
            }
            K.d_2.V(composerImpl, playPolicy, v0.f_2.c())
            K.d_2.V(composerImpl, playLocals, v0.f_2.e())
            val playHashSetter = v0.f_2.b()
            if (composerImpl.A() || composerImpl.K() != playHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(playHash, composerImpl, playHash, playHashSetter)
            }
            K.d_2.V(composerImpl, playNodeModifier, v0.f_2.d())
            showIcon(if (playing) 2131034230 else 2131034231, palette.buttonContent, 28f, null, composerImpl, 384, 8)
            composerImpl.r()
            SeekSkipButton(2131034216, skipSize, composerImpl, 432)
            composerImpl.r()
            val hintModifier = org.bouncycastle.jcajce.provider.symmetric.a_2.E()
            val hintPolicy = v.K_2.a(v.g_2.b, alignTop, composerImpl, 6)
            val hintHash = K.d_2.G(composerImpl)
            val hintLocals = composerImpl.x()
            val hintNodeModifier = W.a_2.d(composerImpl, hintModifier)
            val hintFactory = v0.f_2.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(hintFactory)
            } else {
                composerImpl.h0()
            }
            K.d_2.V(composerImpl, hintPolicy, v0.f_2.c())
            K.d_2.V(composerImpl, hintLocals, v0.f_2.e())
            val hintHashSetter = v0.f_2.b()
            if (composerImpl.A() || composerImpl.K() != hintHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(hintHash, composerImpl, hintHash, hintHashSetter)
            }
            K.d_2.V(composerImpl, hintNodeModifier, v0.f_2.d())
            composerImpl.U(-1022753696)
            // The hint line is drawn only when items has entries.
            if (!items.isEmpty()) {
                H.L_2.b(
                    M2.l_2.m0(2131493002, composerImpl), null, ColorTokens.onOverlayMuted, a.a_2.z0(12), null, null,
                    null, 0L, null, P0.i_2.a(), 0L, 0, false, 0, 0, null, null, composerImpl, 3456, 0, 130546
                )
            }
            composerImpl.s()
            composerImpl.r()
            composerImpl.r()
            composerImpl.r()
        }
        composerImpl.s()
        composerImpl.U(-518310247)
        // The menu overlay dims the whole screen. It then lays out a panel 380 units wide with 24
        // units of padding, holding a title row, the scrolling list of entries and a hint line.
        if (isMenuOpen(menuOpen)) {
            val palette = composerImpl.k(LocalAccentColors) as AccentPalette
            val dimModifier = androidx.compose.foundation.a_2.c(
                androidx.compose.foundation.layout.c_2.c(modifier),
                d0.S_2.c(1711276032)
            )
            val menuRowPolicy = v.K_2.a(v.g_2.a, alignTop, composerImpl, 0)
            val menuRowHash = K.d_2.G(composerImpl)
            val menuRowLocals = composerImpl.x()
            val menuRowNodeModifier = W.a_2.d(composerImpl, dimModifier)
            val menuRowFactory = v0.f_2.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(menuRowFactory)
            } else {
                composerImpl.h0()
            }
            K.d_2.V(composerImpl, menuRowPolicy, v0.f_2.c())
            K.d_2.V(composerImpl, menuRowLocals, v0.f_2.e())
            val menuRowHashSetter = v0.f_2.b()
            if (composerImpl.A() || composerImpl.K() != menuRowHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(menuRowHash, composerImpl, menuRowHash, menuRowHashSetter)
            }
            K.d_2.V(composerImpl, menuRowNodeModifier, v0.f_2.d())
            v.a_2.b(composerImpl, org.bouncycastle.jcajce.provider.symmetric.a_2.E())
            val panelModifier = androidx.compose.foundation.layout.a_2.f(
                androidx.compose.foundation.a_2.c(
                    androidx.compose.foundation.layout.c_2.b(androidx.compose.foundation.layout.c_2.m(modifier, 380f)),
                    d0.S_2.d(4060811288L)
                ),
                24f
            )
            val panelPolicy = v.t.a(v.g_2.c, alignStart, composerImpl, 0)
            val panelHash = K.d_2.G(composerImpl)
            val panelLocals = composerImpl.x()
            val panelNodeModifier = W.a_2.d(composerImpl, panelModifier)
            val panelFactory = v0.f_2.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(panelFactory)
            } else {
                composerImpl.h0()
            }
            K.d_2.V(composerImpl, panelPolicy, v0.f_2.c())
            K.d_2.V(composerImpl, panelLocals, v0.f_2.e())
            val panelHashSetter = v0.f_2.b()
            if (composerImpl.A() || composerImpl.K() != panelHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(panelHash, composerImpl, panelHash, panelHashSetter)
            }
            K.d_2.V(composerImpl, panelNodeModifier, v0.f_2.d())
            val titleRowPolicy = v.K_2.a(v.g_2.g(10f), centerVertically, composerImpl, 54)
            val titleRowHash = K.d_2.G(composerImpl)
            val titleRowLocals = composerImpl.x()
            val titleRowNodeModifier = W.a_2.d(composerImpl, modifier)
            val titleRowFactory = v0.f_2.a()
            composerImpl.Y()
            if (composerImpl.A()) {
                composerImpl.l(titleRowFactory)
            } else {
                composerImpl.h0()
            }
            K.d_2.V(composerImpl, titleRowPolicy, v0.f_2.c())
            K.d_2.V(composerImpl, titleRowLocals, v0.f_2.e())
            val titleRowHashSetter = v0.f_2.b()
            if (composerImpl.A() || composerImpl.K() != titleRowHash) {
                org.bouncycastle.jcajce.provider.symmetric.a_2.x(titleRowHash, composerImpl, titleRowHash, titleRowHashSetter)
            }
            K.d_2.V(composerImpl, titleRowNodeModifier, v0.f_2.d())
            showIcon(2131034238, palette.highlight, 20f, null, composerImpl, 384, 8)
            val menuTitle = M2.l_2.m0(2131493201, composerImpl)
            val menuTitleColor = ColorTokens.onOverlay
            val menuTitleSize = a.a_2.z0(19)
            H.L_2.b(
                menuTitle, null, menuTitleColor, menuTitleSize, null, q2.a_2.N(), null, 0L, null, null, 0L, 0, false,
                0, 0, null, null, composerImpl, 200064, 0, 131026
            )
            composerImpl.r()
            val listModifier = androidx.compose.foundation.layout.c_2.e(
                org.bouncycastle.jcajce.provider.symmetric.a_2.F(modifier)
            )
            val listGap = 12f
            val contentPadding = androidx.compose.foundation.layout.a_2.a(8f, listGap, 5)
            composerImpl.U(-193278847)
            // The list content is rebuilt when items or the palette differ. It reads menuFocus to
            // mark the focused entry, and scrolls with menuListState, the same state
            // ScrollMenuToFocus moves.
            val contentChanged = composerImpl.h(items) or composerImpl.f(palette)
            var contentValue = composerImpl.K()
            if (contentChanged || contentValue === empty) {
                contentValue = MenuListContent(items, palette, menuFocus, 1)
                composerImpl.e0(contentValue)
            }
            val listContent = contentValue as o2.c_2
            composerImpl.s()
            c2.o_2.a(listModifier, menuListState, contentPadding, false, null, null, null, false, listContent, composerImpl, 384, 248)
            val menuHint = M2.l_2.m0(2131493200, composerImpl)
            val menuHintColor = ColorTokens.onOverlayHint
            val menuHintSize = a.a_2.z0(11)
            H.L_2.b(
                menuHint, androidx.compose.foundation.layout.a_2.j(modifier, 0.0f, listGap, 0.0f, 0.0f, 13),
                menuHintColor, menuHintSize, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composerImpl, 3504, 0, 131056
            )
            composerImpl.r()
            composerImpl.r()
        }
        composerImpl.s()
        composerImpl.r()
    }
    val scope = composerImpl.t()
    if (scope != null) {
        // The scope keeps all six arguments and the original changed value, so the screen can be
        // composed again with the inputs it last received.
        scope.f(PlayerScreenRecompose(title, url, onClose, progress, onEnded, searchSubtitles, changed))
    }
}

// Language (or label) of the first selected track in the given groups
fun selectedTrackLanguage(groups: ArrayList<Tracks.Group>): String? {
    // Groups are checked in order, and only the first selected track in each group is looked at.
    for (group in groups) {
        var selectedIndex: Int? = null
        // c2.o_2.H(0, group.length) yields the indices tried. Each index is cast to Int before
        // being used with the group.
        for (index in c2.o_2.H(0, group.length)) {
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

fun isMenuOpen(state: K.f0_2): Boolean {
    // These readers cast the held value straight to the type expected. A holder with a value of
    // another type, or a null where a Boolean is expected, makes the cast throw.
    return state.value as Boolean
}

fun menuFocusIndex(state: K.d0_2): Int {
    // The K.d0_2 is cast to K.j0_2 before h() is read, so a holder of any other kind makes the
    // cast throw.
    return (state as K.j0_2).h()
}

fun areControlsVisible(state: K.f0_2): Boolean {
    return state.value as Boolean
}

fun interactionCount(state: K.d0_2): Int {
    return (state as K.j0_2).h()
}

fun currentResizeLabel(state: K.f0_2): String? {
    return state.value as String?
}

fun currentTracks(state: K.f0_2): Tracks {
    return state.value as Tracks
}

// Saves the position once playback has passed ten seconds
fun saveWatchProgress(progress: ProgressMeta?, player: ExoPlayer) {
    // Without progress there is nothing to save against, so the call does nothing.
    if (progress == null) {
        return
    }
    val position = player.currentPosition
    // The duration comes from c2.o_2.h with player.duration and 0L, and is stored alongside the
    // position in the task.
    val duration = c2.o_2.h(player.duration, 0L)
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
