/*
 * Builds the app's root Compose screen. HomeRoute first checks the signing certificate, then
 * starts the repository and collects its state, lists, messages and branding flows, and provides
 * branding and an accent palette to HomeContent. HomeContent keeps the navigation flags in saved
 * state and picks one main screen by testing those flags and then the AppState in a fixed order.
 * Messages, a database notice, the what's-new dialog, an update dialog, a prompt and a warmup
 * overlay are drawn after it in the same Box, so they sit on top, and each dialog waits for the
 * ones before it to close.
 */
@file:JvmName("MainScreenKt")
package app.guide.cache

import android.app.Activity
import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.os.Build
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import app.background.ContinueItem
import app.background.AppPrompt
import app.background.AvailableUpdate
import app.background.Logger2
import app.background.PerfMonitor
import app.background.SavedList
import app.background.TvMessage
import app.background.checkForUpdate
import app.background.installUpdate
import app.background.loadContinueWatching
import app.changelog.WhatsNewDialog
import app.components.BlockedScreen
import app.components.ErrorScreen
import app.components.InvalidSignatureScreen
import app.components.LoadingScreen
import app.components.MessageDisplay
import app.components.MismatchScreen
import app.components.PlaylistPicker
import app.components.SubscriptionScreen
import app.components.UpdateDialog
import app.dialogs.AddPlaylistScreen
import app.dialogs.CategoryScreen
import app.dialogs.PromptDialog
import app.dialogs.WarmupOverlay
import app.home.Dashboard
import app.home.PlaylistsScreen
import app.security.signingCertificateHashes
import com.qualario.tv.data.AppRepository
import com.qualario.tv.data.AppState
import com.qualario.tv.db.MelitoDb
import kotlinx.coroutines.launch
import theme.LocalAccentPalette
import theme.LocalBranding
import theme.accentPaletteFor

/**
 * The repository comes from viewModel(), so it is kept across recompositions. When the signature
 * check fails, the function returns before any repository work starts.
 */
@Composable
fun HomeRoute(repository: AppRepository = viewModel()) {
    val context = LocalContext.current
    // Only the allowlisted signing certificate passes; when no certificate can be read the app is let through
    // and the problem is reported.
    val signatureValid = remember {
        // This sits inside remember, so the certificate lookup and the "unavailable" report run
        // only when HomeRoute first enters composition.
        val hashes = signingCertificateHashes(context)
        if (hashes.isEmpty()) {
            Logger2.report(
                "signature_unavailable",
                IllegalStateException("sem certificados (SDK ${Build.VERSION.SDK_INT})")
            )
        }
        hashes.isEmpty() || hashes.contains("82313cc20deb6be4ea4e5f4f41210f2bde1e5fbba5b85fe521b51809d77e8d48")
    }
    if (!signatureValid) {
        // Keyed on Unit, so the mismatch is reported once while this branch stays composed, not on
        // every recomposition.
        LaunchedEffect(Unit) {
            Logger2.report("signature_mismatch", IllegalStateException(context.packageName))
        }
        InvalidSignatureScreen()
        return
    }

    // The launch intent's extras are only read when this flag is set.
    val fromIntent = remember { false }
    // The extras are read once and kept; intents that reach the Activity later are not read here.
    // A context that is not an Activity gives null.
    val screen = remember {
        if (fromIntent) (context as? Activity)?.intent?.getStringExtra("screen") else null
    }
    val open = remember {
        if (fromIntent) (context as? Activity)?.intent?.getStringExtra("open") else null
    }
    // Starts the repository once when HomeRoute enters composition. The flows collected below show
    // what it publishes from then on.
    LaunchedEffect(Unit) {
        repository.start(context, fromIntent)
    }
    val state = repository.state.collectAsState()
    val lists = repository.lists.collectAsState()
    val messages = repository.messages.collectAsState()
    val branding = repository.branding.collectAsState()
    // The palette is rebuilt only when the branding color changes, not on every branding emission.
    val palette = remember(branding.value?.color) { accentPaletteFor(branding.value?.color) }
    CompositionLocalProvider(
        LocalBranding provides branding.value,
        LocalAccentPalette provides palette
    ) {
        // Plain values are passed down, so HomeContent recomposes whenever any of the four flows
        // emits.
        HomeContent(repository, fromIntent, screen, open, state.value, lists.value, messages.value)
    }
}

@Composable
fun HomeContent(
    repository: AppRepository,
    fromIntent: Boolean,
    screen: String?,
    open: String?,
    state: AppState,
    lists: List<SavedList>,
    messages: List<TvMessage>
) {
    val context = LocalContext.current
    val versionCode = remember {
        var code = 0L
        try {
            val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
            // longVersionCode exists from API 28; older releases widen the int versionCode to
            // Long.
            code = if (Build.VERSION.SDK_INT >= 28) packageInfo.longVersionCode else packageInfo.versionCode.toLong()
        } catch (e: Exception) {
            // the version stays 0 when the package info can't be read
        }
        code
    }
    val prefs = remember { context.getSharedPreferences("melito_prefs", Context.MODE_PRIVATE) }
    var showWhatsNew by rememberSaveable {
        // The dialog shows when the stored seen_version differs from the current code. For
        // example, a fresh install has the default 0 stored, so code 57 shows it. If the code
        // could not be read it stays 0, matches the default and the dialog is not shown.
        mutableStateOf(!fromIntent && prefs.getLong("seen_version", 0L) != versionCode)
    }
    // Saves the current version and hides the dialog. It is also WhatsNewDialog's dismiss action.
    val dismissWhatsNew = {
        prefs.edit().putLong("seen_version", versionCode).apply()
        showWhatsNew = false
    }
    // Runs whenever showWhatsNew is false, including the first composition when no dialog was
    // needed. So a skipped dialog still records the current version as seen.
    LaunchedEffect(showWhatsNew) {
        if (!showWhatsNew) dismissWhatsNew()
    }

    // Section requested by the "screen" extra: 0 live, 1 movies, 2 series.
    val initialSection = when (screen) {
        "live" -> 0
        "movies" -> 1
        "series" -> 2
        else -> -1
    }
    var showAddPlaylist by rememberSaveable { mutableStateOf(screen == "add_playlist") }
    // A section of -1 leaves the category screen closed, and maxOf clamps the tab to 0. So
    // "movies" gives tab 1 with the category open, while null gives tab 0 with it closed.
    val showCategory = rememberSaveable { mutableStateOf(initialSection >= 0) }
    var selectedListId by rememberSaveable { mutableStateOf<String?>(null) }
    val selectedTab = rememberSaveable { mutableStateOf(maxOf(initialSection, 0)) }
    val showPlaylists = rememberSaveable { mutableStateOf(screen == "playlists") }
    // These two use plain remember, so unlike the saved flags they reset when the activity is
    // recreated.
    var selectedItem by remember { mutableStateOf<ContinueItem?>(null) }
    var preview by remember { mutableStateOf<Pair<ContinueItem, String>?>(null) }

    val ids = lists.map { it.listId }
    // Keyed on the id list, so the preview reloads whenever a playlist is added or removed.
    // preview pairs an item with the list id that onOpenPreview selects.
    LaunchedEffect(ids) {
        preview = loadContinueWatching(ids)
    }
    val scope = rememberCoroutineScope()
    val availableUpdate = remember { mutableStateOf<AvailableUpdate?>(null) }
    var downloading by remember { mutableStateOf(false) }
    var installFailed by remember { mutableStateOf(false) }
    // Checks once for an update, and only when fromIntent is false. A null result keeps the update
    // dialog hidden.
    LaunchedEffect(Unit) {
        if (!fromIntent) availableUpdate.value = checkForUpdate(context)
    }

    // Only Trial, Active, Ended and Blocked supply a code; every other state gives null. A null
    // code sends rendering to the main-screen branch even when showAddPlaylist is set.
    val deviceCode = when (state) {
        is AppState.Trial -> state.deviceCode
        is AppState.Active -> state.deviceCode
        is AppState.Ended -> state.deviceCode
        is AppState.Blocked -> state.deviceCode
        else -> null
    }
    val empty = lists.isEmpty()
    val hasLists = !empty

    // The device counts as TV when it has the leanback feature or its UI mode is television. This
    // is computed once.
    val isTv = remember {
        context.packageManager.hasSystemFeature("android.software.leanback") ||
            context.getSystemService(UiModeManager::class.java)?.currentModeType ==
            Configuration.UI_MODE_TYPE_TELEVISION
    }
    val overlayOpen = showWhatsNew || (showCategory.value && !empty) || showPlaylists.value
    // On TV, focus is requested on the window's decor view each time every overlay has closed. The
    // category screen counts as an overlay only when lists exist, which matches the render
    // condition below.
    LaunchedEffect(overlayOpen, isTv) {
        if (isTv && !overlayOpen) (context as? Activity)?.window?.decorView?.requestFocus()
    }

    val onAddPlaylist = { showAddPlaylist = true }
    val onPlaylists = { showPlaylists.value = true }
    // With exactly one list, that list is preselected so CategoryScreen opens directly. With
    // several lists the current selection stays, and a null id leads to PlaylistPicker; for
    // example, three lists and index 2 give tab 2 and the picker. With no lists, the add-playlist
    // screen opens instead.
    val openSection: (Int) -> Unit = { index ->
        if (hasLists) {
            if (lists.size == 1) selectedListId = lists.first().listId
            selectedTab.value = index
            showCategory.value = true
        } else {
            showAddPlaylist = true
        }
    }
    // Called after AddPlaylistScreen reports success, once showAddPlaylist has been cleared.
    val onPlaylistAdded = { openSection(0) }

    // The title depends on the list count: none, one list (its name, or a fallback string if the
    // name is empty), or several, where the count is the format argument, e.g. 3.
    val title = if (lists.isEmpty()) {
        context.getString(2131493022)
    } else if (lists.size == 1) {
        lists.first().name.ifEmpty { context.getString(2131493021) }
    } else {
        context.getString(2131493023, lists.size)
    }
    // For Trial, daysLeft is formatted into the subtitle, or a fixed string is used when it is
    // null. Active gets its own string; every other state gets an empty subtitle.
    val subtitle = if (state is AppState.Trial) {
        if (state.daysLeft != null) context.getString(2131493186, state.daysLeft)
        else context.getString(2131493187)
    } else if (state is AppState.Active) {
        context.getString(2131493119)
    } else {
        ""
    }
    val onExit = { (context as? Activity)?.finish() }

    Box(Modifier.fillMaxSize()) {
        if (showCategory.value && !empty) {
            // An id that matches no list, including null or a list that was since removed, shows
            // PlaylistPicker. Choosing a list sets selectedListId, and the next recomposition
            // shows CategoryScreen.
            val playlist = lists.firstOrNull { it.listId == selectedListId }
            if (playlist != null) {
                // Clearing the id and the item means the next opening starts again from the picker
                // or from the single-list preselection.
                val closeCategory = {
                    showCategory.value = false
                    selectedListId = null
                    selectedItem = null
                }
                // Each branch registers its own BackHandler, so back closes only the layer that is
                // visible.
                BackHandler { closeCategory() }
                CategoryScreen(playlist, closeCategory, selectedTab.value, selectedItem, open)
            } else {
                BackHandler { showCategory.value = false }
                PlaylistPicker(lists, { selectedListId = it }, { showCategory.value = false })
            }
        } else if (showPlaylists.value) {
            BackHandler { showPlaylists.value = false }
            PlaylistsScreen(
                deviceCode ?: "\u2014",
                lists,
                { repository.removePlaylist(it) },
                { showPlaylists.value = false }
            )
        } else if (!showAddPlaylist || deviceCode == null) {
            if (state is AppState.Loading) {
                LoadingScreen()
            } else if ((state is AppState.Active || state is AppState.Trial) && !empty) {
                // Opens tab 0 with the chosen item, using the preview's list id, or the first list
                // when no preview is loaded.
                val onOpenPreview: (ContinueItem) -> Unit = { item ->
                    selectedListId = preview?.second ?: lists.firstOrNull()?.listId
                    selectedTab.value = 0
                    selectedItem = item
                    showCategory.value = true
                }
                Dashboard(
                    title,
                    subtitle,
                    deviceCode ?: "\u2014",
                    hasLists,
                    preview?.first,
                    onOpenPreview,
                    { openSection(0) },
                    { openSection(1) },
                    { openSection(2) },
                    { repository.refresh() },
                    onAddPlaylist,
                    onPlaylists,
                    onExit,
                    selectedTab.value
                )
            } else if (state is AppState.Trial) {
                SubscriptionScreen(
                    state.deviceCode, state.daysLeft, false, null, { repository.refresh() }, onAddPlaylist, null
                )
            } else if (state is AppState.Active) {
                SubscriptionScreen(
                    state.deviceCode, null, false, null, { repository.refresh() }, onAddPlaylist, null
                )
            } else if (state is AppState.Ended) {
                // Ended passes true with the reason and has no add-playlist action.
                SubscriptionScreen(state.deviceCode, null, true, state.reason, { repository.refresh() })
            } else if (state is AppState.Blocked) {
                BlockedScreen(state.deviceCode)
            } else if (state is AppState.Mismatch) {
                MismatchScreen(state.deviceCode)
            } else if (state is AppState.Failed) {
                ErrorScreen(state.message, { repository.refresh() })
            }
        } else {
            BackHandler { showAddPlaylist = false }
            AddPlaylistScreen(
                repository,
                deviceCode,
                { showAddPlaylist = false },
                {
                    showAddPlaylist = false
                    onPlaylistAdded()
                }
            )
        }

        // Drawn after the main content inside the Box, so messages stack above whichever screen is
        // showing.
        MessageDisplay(messages, { repository.dismissMessage(it) }, { repository.openMessage(it) })

        val dbNotice by MelitoDb.notice.collectAsState()
        // Only whether the notice is null is used, not its value.
        if (dbNotice != null) {
            Box(Modifier.fillMaxSize(), contentAlignment = Alignment.TopCenter) {
                Text(
                    stringResource(2131493163),
                    Modifier
                        .padding(top = 12.dp)
                        .background(Color(0xE6B3261E), RoundedCornerShape(10.dp))
                        .padding(horizontal = 16.dp, vertical = 10.dp),
                    color = Color.White,
                    fontSize = 14.sp
                )
            }
        }

        if (showWhatsNew) {
            WhatsNewDialog(dismissWhatsNew)
        }

        val update = availableUpdate.value
        // Hidden while what's-new is showing. availableUpdate is kept, so the dialog appears once
        // what's-new is dismissed.
        if (!showWhatsNew && update != null) {
            UpdateDialog(
                update,
                downloading,
                installFailed,
                {
                    // The install runs in the composition's scope. installFailed is reset before
                    // each attempt and then set to the inverse of installUpdate's result, and
                    // downloading is passed to UpdateDialog for the duration of the install.
                    scope.launch {
                        downloading = true
                        installFailed = false
                        installFailed = !installUpdate(context, update)
                        downloading = false
                    }
                },
                { availableUpdate.value = null }
            )
        }

        val promptVisible by AppPrompt.visible.collectAsState()
        // The prompt waits until what's-new, the category screen and any update dialog are all
        // closed.
        if (promptVisible && !showWhatsNew && !showCategory.value && availableUpdate.value == null) {
            PromptDialog(
                { repository.acceptPrompt() },
                { repository.declinePrompt() },
                { AppPrompt.dismiss() }
            )
        }

        // Read through .value during composition, not through collectAsState.
        if (PerfMonitor.visible.value) {
            WarmupOverlay()
        }
    }
}
