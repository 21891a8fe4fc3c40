/*
 * Loads a saved list on the IO dispatcher through CacheLoader, passing the reload flag along.
 * When the load returns, its result replaces listState's value.
 */
package app.player

import androidx.compose.runtime.MutableState
import app.background.SavedList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class LoadListCoroutine(
  private val savedList: SavedList,
  private val reload: Boolean,
  private val listState: MutableState<List<*>>
) : suspend (CoroutineScope) -> Unit {

  override suspend fun invoke(scope: CoroutineScope) {
    val state = listState

    state.value = withContext(Dispatchers.IO, CacheLoader(savedList, reload, null) as suspend CoroutineScope.() -> List<*>)
  }
}
