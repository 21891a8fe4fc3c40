/*
 * Wraps one deferred UI action, picked by opcode, around two captured values whose types depend on
 * the opcode and are only cast when invoked. Both public constructors merely reorder their
 * arguments into the private one, so a mismatched opcode and argument pair fails with a
 * ClassCastException at call time.
 */
package app.guide.cache

import android.content.Context
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.background.ContentEntry
import app.background.KeyedModel
import app.iptv.Channel
import app.net.TrustCache
import app.ui.ProvidedModel
import app.util.ContextUtils

@Suppress("UNCHECKED_CAST")
internal class ActionRunnable private constructor(
    private val opcode: Int,
    private val target: Any?,
    private val action: Any?,
) : () -> Any? {

    constructor(state: MutableState<*>, action: Any?, opcode: Int) : this(opcode, state, action)

    constructor(action: Any?, opcode: Int, target: Any?) : this(opcode, target, action)

    override fun invoke(): Any? {
        when (opcode) {
            // Clears the flag before calling the action, so the action already sees it false.
            0 -> {
                (target as MutableState<Boolean>).value = false
                (action as () -> Any?)()
                return Unit
            }
            1 -> {
                (action as (ContentEntry) -> Any?)(target as ContentEntry)
                return Unit
            }
            2 -> {
                // Forgets every trusted host fingerprint and resets the counter.
                val ctx = action as Context
                val counter = target as MutableIntState
                ctx.getSharedPreferences("melito_tls_trust", 0).edit().remove("host_sha256").apply()
                // Setting emptySet rather than null matters: ServiceFactory opcode 12 rereads
                // preferences only when this cache is null, so later reads return the empty set
                // directly.
                TrustCache.trustedHostHashes = emptySet()
                counter.intValue = 0
                return Unit
            }
            3 -> {
                ContextUtils.handleText(action as Context, target as String)
                return Unit
            }
            // Swaps visibility: target becomes shown and action hidden.
            4 -> {
                (target as MutableState<Boolean>).value = true
                (action as MutableState<Boolean>).value = false
                return Unit
            }
            5 -> {
                val channel = (target as MutableState<*>).value as Channel?
                if (channel != null) {
                    val id = channel.channelId
                    // Uses the same "live:<id>" key form that SelectionHandler records. A null
                    // channel skips the call.
                    val key = "live:" + id
                    (action as (String) -> Any?)(key)
                }
                return Unit
            }
            6 -> return KeyedModel((action as () -> ProvidedModel)(), target as String)
            else -> {
                (action as () -> Any?)()
                (target as () -> Any?)()
                return Unit
            }
        }
    }
}
