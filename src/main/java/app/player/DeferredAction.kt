/*
 * A zero-argument action whose behaviour is chosen by kind. Four untyped slots are reinterpreted
 * for each kind. Kind 0 turns subtitles off. Kind 1 trusts a certificate. Kind 2 records progress
 * and opens a VOD item. Kind 3 runs a checked callback. Kind 4 adds an episode. Kind 5 launches a
 * related-content load. Any other kind selects a channel. The secondary constructors fix the slot
 * order for kinds 2 and 1, and every other kind relies on the primary constructor getting the
 * slots right.
 */
package app.player

import android.content.Context
import androidx.media3.common.C.TRACK_TYPE_TEXT
import androidx.media3.exoplayer.ExoPlayer
import app.background.ProgressMeta
import app.background.SavedList
import app.background.WatchProgressRepository
import app.database.dao.CatalogFilter
import app.iptv.Channel
import app.iptv.Episode
import app.iptv.SeriesItem
import app.iptv.UntrustedCert
import app.iptv.VodItem
import app.net.TrustCache
import ui.CursorColumns
import androidx.compose.runtime.MutableState
import com.qualario.tv.db.LiveEntity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.Locale

class DeferredAction(
    private val subject: Any?,
    private val target: Any?,
    private val payload: Any?,
    private val extra: Any?,
    private val kind: Int,
) : () -> Unit {
    /**
     * Slot mapping: subject is contentId, target is list, payload is item, extra is onOpen.
     */
    constructor(
        list: SavedList, contentId: String, item: VodItem, onOpen: (String, String, String?, String?) -> Unit,
    ) : this(contentId, list, item, onOpen, 2)
    /**
     * Slot mapping: subject is host, target is cert, payload is onTrusted, extra is context.
     */
    constructor(
        context: Context, host: String, cert: UntrustedCert, onTrusted: () -> Unit,
    ) : this(host, cert, onTrusted, context, 1)
    override fun invoke(
    ) {
        when (kind) {
            // Sets the flag, then stores "<subject>:t" = "off" only when subject is not null.
            // Finally it clears text-track overrides and disables the text track type on the
            // player.
            0 -> {
                (payload as MutableState<Boolean>).value = true
                (subject as String?)?.let {
                    (extra as Context).applicationContext
                        .getSharedPreferences("melito_tracks", Context.MODE_PRIVATE)
                        .edit().putString("$it:t", "off").apply()
                }
                (target as ExoPlayer).apply {
                    trackSelectionParameters = trackSelectionParameters.buildUpon()
                        .clearOverridesOfType(TRACK_TYPE_TEXT)
                        .setTrackTypeDisabled(TRACK_TYPE_TEXT, true)
                        .build()
                }
            }
            1 -> {
                val context = extra as Context
                val host = subject as String
                val cert = target as UntrustedCert
                val onTrusted = payload as () -> Unit
                val sha256 = cert.sha256
                // Load the stored host|sha256 pins once and keep them in memory.
                var trusted = TrustCache.trustedHostHashes
                // The stored pins are read from preferences only while the in-memory set is null.
                // After that, the cached set is reused.
                if (trusted == null) {
                    trusted = context.getSharedPreferences("melito_tls_trust", Context.MODE_PRIVATE)
                        .getStringSet("host_sha256", emptySet())?.toSet() ?: emptySet()
                    TrustCache.trustedHostHashes = trusted
                }
                // The host is lowercased and a trailing '.' is stripped before the fingerprint is
                // appended. For example, host "Tv.Example." with fingerprint "AB12" gives
                // "tv.example|ab12".
                val entry = host.lowercase(Locale.ROOT).trimEnd('.') + "|" +
                    sha256.lowercase(Locale.ROOT)
                // Adding a pin that is already present leaves the set unchanged. The new set is
                // written to preferences and to memory before onTrusted runs.
                val updated = trusted + entry
                context.getSharedPreferences("melito_tls_trust", Context.MODE_PRIVATE)
                    .edit().putStringSet("host_sha256", updated).apply()
                TrustCache.trustedHostHashes = updated
                onTrusted()
            }
            2 -> {
                val item = payload as VodItem
                val contentId = subject as String
                // Records a progress entry for the item, then calls onOpen with title, url,
                // contentId and poster, in that order.
                WatchProgressRepository.saveAsync(
                    ProgressMeta(
                        (target as SavedList).listId, contentId, item.itemId, false, null, 0, 0,
                        item.title, "", item.poster, item.url,
                    )
                )
                (extra as (String, String, String?, String?) -> Unit).invoke(
                    item.title, item.url, contentId, item.poster,
                )
            }
            3 -> {
                // The predicate is given the holder's current value. If it returns true, target
                // runs. Otherwise, the Boolean flag in extra is set to true.
                if ((subject as (String?) -> Boolean).invoke((payload as MutableState<String?>).value)) {
                    (target as () -> Unit).invoke()
                } else {
                    (extra as MutableState<Boolean>).value = true
                }
            }
            4 -> {
                CursorColumns.playInSeason(
                    subject as Episode, payload as SeriesItem, extra as List<Episode>,
                    target as (Any?, Any?, Any?, Any?, Any?) -> Unit,
                )
            }
            // The loader runs in a coroutine launched in the given scope, so invoke returns
            // without waiting for it.
            5 -> {
                (subject as CoroutineScope).launch { LiveRelatedLoader(target, payload as CatalogFilter, extra as LiveEntity).invoke() }
            }
            else -> {
                (payload as MutableState<Channel>).value = subject as Channel
                (extra as MutableState<Long?>).value = (target as LiveEntity).sortIdx
            }
        }
    }
}
