/*
 * Refreshes all source lists, then publishes Loading and replaces it with the state computed on
 * the IO dispatcher; during the refresh the previous state stays visible.
 */
package com.qualario.tv.data

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.iptv.SourceRepository
import app.background.SnapshotLambda

internal suspend fun AppStateLoader(stateHolder: AppRepository) {
    SourceRepository.refreshAll(stateHolder.listRepository.loadLists())
    stateHolder.mutableState.value = AppState.Loading
    val result = withContext(Dispatchers.IO) { runBody(SnapshotLambda(stateHolder, null)) as AppState }
    stateHolder.mutableState.value = result
}
