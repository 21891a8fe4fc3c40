/*
 * The continue-watching menu (MultiCaseLambda kind 2): mark watched, hide and remove, each an
 * ExecutorDispatch over the item's meta that queues its WatchProgressTask on the progress
 * executor and then calls onChanged (variant 0 mark watched, 2 hide, 1 remove through saveAsync).
 */
package screens

import android.content.Context
import app.background.ProgressMeta
import app.data.PlayerOption
import app.player.ExecutorDispatch
import com.qualario.tv.R

object UiKit {
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun buildOptions(context: Context, meta: ProgressMeta, onChanged: () -> Unit): List<PlayerOption> =
        listOf(R.string.mark_watched to 0, R.string.hide to 2, R.string.remove to 1).map { (label, variant) ->
            context.getString(label) to (ExecutorDispatch(meta, onChanged, variant) as () -> Any?)
        }
}
