/*
 * Each time the lifecycle reaches STARTED, a fresh ActivityFlowCollector runs. Falling below
 * STARTED cancels it, which detaches the activity, and the call returns when the lifecycle is
 * destroyed.
 */
package app.guide.cache

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.qualario.tv.MainActivity

/** Restarts the perf-stats collection each time the activity's lifecycle comes back up. */
internal class LifecycleLaunchJob(
    private val activity: MainActivity,
) {

    suspend operator fun invoke() {
        activity.lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            ActivityFlowCollector(activity)()
        }
    }
}
