/*
 * Loads a LoadResult on the IO pool and writes it into $items, but only when autoAttempted is true
 * and items still holds null.
 */
package app.player

import app.background.SavedList
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.LoadResult

class AutoLoadCoroutine(
    @JvmField val `$autoAttempted$delegate`: MutableState<Boolean>,
    @JvmField val `$items$delegate`: MutableState<LoadResult?>,
    @JvmField val `$vm`: SavedList,
    @JvmField val `$autoKey`: Boolean,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
            if (`$autoAttempted$delegate`.value) {
                val target = `$items$delegate`
                // A non-null value already present prevents a reload; a second launch after a
                // successful load leaves items untouched.
                if (target.value == null) {
                    val io = Dispatchers.IO
                    val task = LoadLiveCoroutine(`$vm`, `$autoKey`, null)
                    @Suppress("UNCHECKED_CAST")
                    val loaded = withContext(io, task as suspend CoroutineScope.() -> LoadResult?)
                    target.value = loaded
                }
            }
    }
}
