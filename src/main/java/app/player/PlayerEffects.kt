/*
 * Packs two unrelated callbacks into one function object, chosen by which constructor was used;
 * each constructor fills its own fields and nulls the rest. In mode 0, invoke ignores its
 * argument, attaches listeners to the player and an observer to the lifecycle, and returns a
 * PlayerDisposable built from them. In mode 1, invoke expects a LazyListScope, adds one keyed row
 * per paging slot and returns Unit. If a mode's fields are unset, invoke fails at its non-null
 * assertions.
 */
package app.player

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.lifecycle.LifecycleOwner
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.SubtitleView
import androidx.paging.compose.LazyPagingItems
import androidx.paging.compose.itemKey
import app.data.Channel
import app.background.ProgressMeta

// Mode 0: DisposableEffect that attaches the player listeners and the lifecycle observer.
// Mode 1: LazyColumn content listing the paged channels.
class PlayerEffects : (Any?) -> Any? {
    /**
     * Fixed by the constructor. Any value other than 0 is treated as list mode.
     */
    private val mode: Int
    /**
     * Player-mode fields; all are null when the object is built for the channel list.
     */
    private val player: ExoPlayer?
    private val service: RetryController?
    private val context: Context?
    private val state: MutableState<Boolean>?
    private val views: Array<SubtitleView?>?
    private val trackState: MutableIntState?
    private val listener: (() -> Unit)?
    private val prefs: ProgressMeta?
    private val channels: LazyPagingItems<Channel>?
    private val model: ChannelListModel?
    private val focusRequester: FocusRequester?
    private val favorites: Set<*>?
    private val onSelect: ((Channel) -> Unit)?
    private val onFavorite: ((Channel) -> Unit)?
    private val highlighted: MutableState<Int>?
    private val expanded: MutableState<Boolean>?

    constructor(
        player: ExoPlayer,
        service: RetryController,
        context: Context,
        state: MutableState<Boolean>,
        views: Array<SubtitleView?>,
        trackState: MutableIntState,
        listener: () -> Unit,
        prefs: ProgressMeta,
    ) {
        this.mode = 0
        this.player = player
        this.service = service
        this.context = context
        this.state = state
        this.views = views
        this.trackState = trackState
        this.listener = listener
        this.prefs = prefs
        // List-mode fields are left null; mode 0 never reads them.
        this.channels = null
        this.model = null
        this.focusRequester = null
        this.favorites = null
        this.onSelect = null
        this.onFavorite = null
        this.highlighted = null
        this.expanded = null
    }

    constructor(
        channels: LazyPagingItems<Channel>,
        model: ChannelListModel,
        focusRequester: FocusRequester,
        favorites: Set<*>,
        onSelect: (Channel) -> Unit,
        onFavorite: (Channel) -> Unit,
        highlighted: MutableState<Int>,
        expanded: MutableState<Boolean>,
    ) {
        this.mode = 1
        // Player-mode fields are null here; mode 1 reads only the list fields below.
        this.player = null
        this.service = null
        this.context = null
        this.state = null
        this.views = null
        this.trackState = null
        this.listener = null
        this.prefs = null
        this.channels = channels
        this.model = model
        this.focusRequester = focusRequester
        this.favorites = favorites
        this.onSelect = onSelect
        this.onFavorite = onFavorite
        this.highlighted = highlighted
        this.expanded = expanded
    }

    override fun invoke(o: Any?): Any? {
        when (mode) {

            0 -> {
                // A main-looper handler is handed to the disposable; nothing here posts to it.
                val mainHandler = Handler(Looper.getMainLooper())
                // These assertions hold only because the mode 0 constructor sets every one of
                // these fields to a non-null value.
                val c = state!!
                val c1 = player!!
                val c4 = views!!
                val c5 = trackState!!
                val c6 = listener!!
                val c7 = prefs!!

                // One listener receives the state flag, subtitle views, track state, callback,
                // progress meta and player together.
                val safeListener = PlayerEventListener(c, c4, c5, c6, c7, c1)
                c1.addListener(safeListener)
                val c2 = service!!
                // The retry controller's own listener is added to the same player as a second
                // listener, so both receive every player event.
                c1.addListener(c2.listener)

                // Only a context that is itself a LifecycleOwner gets the observer; otherwise
                // appLifecycle is null and the observer is never added.
                val appLifecycle = (context as? LifecycleOwner)?.lifecycle
                val playerLifecycle = LifecycleHandler(c7, 0, c1)
                appLifecycle?.addObserver(playerLifecycle)

                // The disposable receives the very listener and observer instances registered
                // above, plus the lifecycle, handler, controller, player and progress meta.
                val dispose = PlayerDisposable(
                    appLifecycle,
                    playerLifecycle,
                    mainHandler,
                    c2,
                    c1,
                    safeListener,
                    c7)

                // It is returned as Any?, so the caller must cast it to the disposable type it
                // needs.
                return dispose
            }

            else -> {
                // The cast throws ClassCastException if the argument is not a LazyListScope.
                val scope = o as LazyListScope
                val items = channels!!
                // itemCount includes not-yet-loaded placeholder slots when paging enables them, so
                // rows can exist before their data arrives.
                val count = items.itemCount
                // Loaded items are keyed by channel id, and placeholders fall back to an
                // index-based key. Duplicate channel ids would produce clashing keys, which
                // LazyColumn rejects.
                val key = items.itemKey { it.id }
                val rowModel = model!!
                val rowFocus = focusRequester!!
                val rowFavorites = favorites!!
                val rowSelect = onSelect!!
                val rowFavorite = onFavorite!!
                val rowHighlighted = highlighted!!
                val rowExpanded = expanded!!
                // Each row gets the whole paging list and its index, and ChannelRowContent
                // resolves the channel from them.
                scope.items(count = count, key = key) { index ->
                    ChannelRowContent(
                        items,
                        rowModel,
                        rowFocus,
                        rowFavorites,
                        rowSelect,
                        rowFavorite,
                        rowHighlighted,
                        rowExpanded,
                        index,
                    )
                }
                // List content produces no value, so Unit is returned.
                return Unit
            }
        }
    }
}
