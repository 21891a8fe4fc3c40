/*
 * A single lifecycle observer whose role is chosen by kind. With kind 0, it saves the position of
 * an ExoPlayer into a ProgressMeta whenever the owner pauses or stops. With any other kind, it
 * attaches a BackController to the activity's back dispatcher on create. The constructor arguments
 * must match the kind, or the casts throw ClassCastException.
 */
package app.player

import androidx.lifecycle.LifecycleEventObserver
import androidx.media3.exoplayer.ExoPlayer
import app.activity.BackController
import app.activity.BackDispatchHelper
import app.background.ProgressMeta
import com.qualario.tv.MainActivity

class LifecycleHandler(
    private val target: Any?, private val kind: Int, private val owner: Any?,
) : LifecycleEventObserver {
    override fun onStateChanged(
        source: androidx.lifecycle.LifecycleOwner,
        event: androidx.lifecycle.Lifecycle.Event,
    ) {
        when (kind) {
            // Pause and stop both trigger a save, so an owner that goes to the background saves
            // twice.
            0 -> if (event == androidx.lifecycle.Lifecycle.Event.ON_PAUSE ||
                event == androidx.lifecycle.Lifecycle.Event.ON_STOP) {
                savePositionOf(target as ProgressMeta, owner as ExoPlayer)
            }
            else -> {
                val back = target as BackController
                val act = owner as MainActivity
                if (event == androidx.lifecycle.Lifecycle.Event.ON_CREATE) {
                    back.dispatcher = BackDispatchHelper.dispatcherFor(act)
                    // Once the dispatcher is assigned, the current callback state is re-applied so
                    // already enabled callbacks take effect.
                    back.updateCallbackState(back.hasEnabledCallbacks)
                }
            }
        }
    }
}
