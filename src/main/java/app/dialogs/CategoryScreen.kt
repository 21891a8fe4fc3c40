@file:JvmName("CategoryScreenKt")
package app.dialogs

import android.content.Context
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.compose.collectAsLazyPagingItems
import androidx.paging.compose.itemKey
import app.background.ChannelOrderStore
import app.background.ParentalControl
import app.background.ContinueItem
import app.background.FavoriteKeys
import app.background.SavedList
import app.common.helpers.AppUtils
import app.common.helpers.listFailureCode
import app.database.dao.CatalogFilter
import app.iptv.CategoryCounts
import app.iptv.Channel
import app.iptv.EpgRepository
import app.iptv.LiveCategory
import app.iptv.NowNext
import app.iptv.SourceRepository
import app.iptv.UntrustedCert
import com.qualario.tv.R
import app.player.ChannelRowContent
import app.player.Content
import app.player.DatabaseQueryFactory
import app.player.DeferredAction
import app.player.LiveState
import app.player.PlayerScreen
import app.player.samplerObserveStates
import app.player.OptionGroup
import app.player.PlayerState
import app.player.SeriesListContent
import app.player.Source
import app.player.TabPane
import app.ui.player.showCard
import com.qualario.tv.db.LiveEntity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import theme.ColorTokens

/**
 * The catalogue of one list. Tab 0 (live): the category column (favourites, all channels, the
 * categories in the order and visibility kept in ChannelOrderStore), the channels of the chosen
 * category paged from live_channel, and the preview of the focused channel with now/next.
 */
@Composable
fun CategoryScreen(
    list: SavedList,
    onClose: () -> Unit,
    tab: Int,
    selectedItem: ContinueItem?,
    open: String?,
    // Opens the player on a film or an episode: (title, url, progress key, poster).
    onPlay: (String, String, String, String?) -> Unit = { _, _, _, _ -> }
) {
    Box(Modifier.fillMaxSize().background(ColorTokens.background)) {
        if (tab == 0) {
            LiveCategoryScreen(list)
        } else if (tab == 1) {
            VodTab(list, selectedItem, onPlay)
        } else {
            SeriesTab(list, selectedItem, onPlay)
        }
    }
}

@Composable
fun LiveCategoryScreen(list: SavedList) {
    val context = LocalContext.current
    // The column's own order and hidden set: the store of the list with no category.
    val store = remember(list.listId) { ChannelOrderStore(context, list.listId, null) }
    val revision = remember { mutableIntStateOf(0) }
    val menuState = remember { mutableStateOf<OptionGroup?>(null) }
    var categories by remember { mutableStateOf<List<LiveCategory>>(emptyList()) }
    var counts by remember { mutableStateOf(CategoryCounts(emptyMap())) }
    var adultIds by remember { mutableStateOf<Set<String>>(emptySet()) }
    // A server certificate nobody trusted yet stops the first sync; the prompt offers to trust it
    // (DeferredAction kind 1), then loads again.
    var reload by remember { mutableIntStateOf(0) }
    val untrusted = remember { mutableStateOf<UntrustedCert?>(null) }
    // Any other failure of a list never synced shows its list failure code in place of the tab.
    var failure by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(list.listId, reload) {
        val loaded = try {
            withContext(Dispatchers.IO) {
                Pair(SourceRepository.loadCategories(list, "live", false), catalogCounts(list.listId, "live"))
            }
        } catch (e: Exception) {
            untrusted.value = generateSequence<Throwable>(e) { it.cause }.filterIsInstance<UntrustedCert>().firstOrNull()
            if (untrusted.value == null) failure = listFailureCode(e.javaClass.simpleName, e.message, false)
            return@LaunchedEffect
        }
        failure = null
        adultIds = withContext(Dispatchers.IO) { adultCategoryIds(list.listId, "live") }
        categories = loaded.first
        counts = loaded.second
    }
    // The adult filter: on while a PIN is set, until the PIN is given in the parental tab.
    val parental = remember { ParentalControl(context) }
    val adultFilter = remember { mutableStateOf(parental.hasPin()) }
    val settings = remember { mutableStateOf<Source?>(null) }
    var selectedId by rememberSaveable { mutableStateOf<String?>(null) }
    var favoritesOnly by rememberSaveable { mutableStateOf(false) }
    // The search words narrow the channels of the chosen category (buildSearchQuery over live_fts).
    var search by rememberSaveable { mutableStateOf("") }
    var favoriteKeys by remember(list.listId) { mutableStateOf(FavoriteKeys(context, list.listId).getFavoriteKeys()) }

    failure?.let { Text(it, color = Color.White); return }
    val ids = categories.map { it.id }
    val hidden = remember(ids, revision.intValue) { store.hiddenIds }
    val shown = remember(categories, revision.intValue, adultFilter.value, adultIds) {
        val byId = categories.filter { !adultFilter.value || it.id !in adultIds }.associateBy { it.id }
        AppUtils.orderVisibleIds(ids, store.orderedIds, store.hiddenIds).mapNotNull { byId[it] }
    }
    val onSelect: (Any?) -> Unit = { id ->
        selectedId = id as String?
        favoritesOnly = false
    }
    val column = SeriesListContent(
        counts.counts.values.sum(),
        revision,
        menuState,
        store,
        counts,
        context,
        stringResource(2131492876),
        selectedId,
        shown,
        ids,
        hidden,
        { favoritesOnly = !favoritesOnly },
        onSelect,
        favoritesOnly,
        false
    )

    // Favourite keys are "live:<streamId>"; the filter takes the stream ids.
    val favIds = if (favoritesOnly) ArrayList<Any>(favoriteKeys.filter { it.startsWith("live:") }.map { it.removePrefix("live:") }) else null
    val filter = CatalogFilter(list.listId, if (favoritesOnly) null else selectedId, search, !adultFilter.value, favIds)
    val pager = remember(filter) {
        @Suppress("UNCHECKED_CAST")
        Pager(PagingConfig(60), null, DatabaseQueryFactory(filter, 2) as () -> PagingSource<Int, LiveEntity>).flow
    }
    val channels = pager.collectAsLazyPagingItems()
    val playerState = remember { PlayerState() }
    val firstChannel = remember { FocusRequester() }
    val highlighted = remember { mutableStateOf<Channel?>(null) }
    val previewed = remember { mutableStateOf<Channel?>(null) }
    // OK on a channel (or "Ver em ecrã inteiro") keeps its key, so focus can come back to its row,
    // then loads the filter's channels and opens the full-screen player on it; the guide button
    // opens it with the guide shown.
    val scope = rememberCoroutineScope()
    val live = remember { mutableStateOf<LiveState?>(null) }
    val openLive: (List<Any?>, Any?, Boolean) -> Unit = { all, start, guide ->
        @Suppress("UNCHECKED_CAST")
        live.value = LiveState(all as List<Channel>, start as Channel, guide)
    }
    val openChannel: (String, Boolean) -> Unit = { key, guide ->
        playerState.setQuery(key)
        scope.launch(block = samplerObserveStates(openLive, guide, filter, playerState.query))
    }
    val onChannelClick: (String) -> Unit = { key -> openChannel(key, false) }
    val onLongClick: (Channel) -> Unit = { channel ->
        favoriteKeys = toggleFavorite(context, list.listId, "live:" + channel.channelId)
    }
    val channel = highlighted.value
    val playing = live.value
    if (playing != null) {
        PlayerScreen(
            playing.channels,
            playing.start,
            { live.value = null },
            { ch -> withContext(Dispatchers.IO) { nowNextOf(list.listId, ch.channelId) ?: NowNext() } },
            { ch -> withContext(Dispatchers.IO) { guideOf(list.listId, ch.channelId) } },
            null,
            null,
            playing.guide,
            false,
            null
        )
        return
    }

    Row(Modifier.fillMaxSize().padding(16.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        LazyColumn(Modifier.weight(0.27f).fillMaxHeight()) {
            column(this)
            item { showCard("Controlo parental", false, { settings.value = Source.ParentalLock }) }
        }
        Column(Modifier.weight(0.38f).fillMaxHeight()) {
            OutlinedTextField(search, { search = it }, Modifier.fillMaxWidth(), singleLine = true,
                placeholder = { Text(stringResource(R.string.search_channels)) })
            LazyColumn(Modifier.fillMaxWidth().weight(1f), rememberLazyListState()) {
                items(channels.itemCount, channels.itemKey { it.streamId }) { index ->
                    ChannelRowContent(
                        channels, playerState, firstChannel, favoriteKeys, onChannelClick, onLongClick, highlighted, previewed
                    ).invoke(this, index)
                }
            }
        }
        Content(
            channel,
            true,
            { streamId -> withContext(Dispatchers.IO) { nowNextOf(list.listId, streamId) } },
            channel != null && favoriteKeys.contains("live:" + channel.channelId),
            true,
            { if (channel != null) onChannelClick("live:" + channel.channelId) },
            { if (channel != null) openChannel("live:" + channel.channelId, true) },
            { if (channel != null) onLongClick(channel) },
            Modifier.weight(0.35f).fillMaxHeight()
        )
    }
    val menu = menuState.value
    if (menu != null) {
        OptionMenu(menu) { menuState.value = null }
    }
    val cert = untrusted.value
    if (cert != null) {
        val host = android.net.Uri.parse(list.url ?: list.server).host.orEmpty()
        val trust = DeferredAction(context, host, cert) { untrusted.value = null; reload++ }
        OptionMenu(OptionGroup("Certificado não confiável: $host", listOf(Pair("Confiar", trust)))) { untrusted.value = null }
    }
    val section = settings.value
    if (section != null) {
        androidx.activity.compose.BackHandler { settings.value = null }
        Box(Modifier.fillMaxSize().background(Color(0xEE000000)), contentAlignment = Alignment.Center) {
            Column(Modifier.fillMaxWidth(0.45f).background(ColorTokens.surface, RoundedCornerShape(14.dp))) {
                TabPane(section, list.name, settings, list.listId, emptyList(), {}, parental, adultFilter)
            }
        }
    }
}

/** An option group as a small centred menu; choosing an entry runs it and closes the menu. */
@Composable
fun OptionMenu(group: OptionGroup, onDismiss: () -> Unit) {
    androidx.activity.compose.BackHandler { onDismiss() }
    Box(Modifier.fillMaxSize().background(Color(0x99000000)), contentAlignment = Alignment.Center) {
        Column(
            Modifier.fillMaxWidth(0.35f).background(ColorTokens.surface, RoundedCornerShape(14.dp)).padding(14.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp)
        ) {
            Text(group.title, color = ColorTokens.textPrimary, fontSize = 16.sp, fontWeight = FontWeight.Bold)
            for (option in group.options) {
                showCard(option.first, false, {
                    onDismiss()
                    option.second()
                })
            }
        }
    }
}

/** Now and next of a channel from the stored guide, times in seconds as the pane shows them. */
fun nowNextOf(listId: String, streamId: String): NowNext? {
    val (now, next) = EpgRepository.nowAndNext(listId, streamId)
    if (now == null && next == null) return null
    return NowNext(now?.title, next?.title, (now?.start ?: 0L) / 1000, (now?.stop ?: 0L) / 1000, (next?.start ?: 0L) / 1000)
}

/** The stored guide of a channel from now to twelve hours on. */
fun guideOf(listId: String, streamId: String): List<app.iptv.Programme> {
    val now = System.currentTimeMillis()
    return EpgRepository.queryProgrammes(listId, streamId, now, now + 12 * 3600_000L)
}

/** Adds or removes a key in the list's favourites (melito_favs, keys:<list>) and gives the new set. */
fun toggleFavorite(context: Context, listId: String, key: String): Set<String> {
    val current = FavoriteKeys(context, listId).getFavoriteKeys()
    val updated = if (current.contains(key)) current - key else current + key
    context.applicationContext.getSharedPreferences("melito_favs", Context.MODE_PRIVATE)
        .edit().putStringSet("keys:$listId", updated).apply()
    return updated
}
