/*
 * When the flag is set and a fetcher exists, loads the guide for the focused channel and points
 * the live index at the last archived entry.
 */
package app.player

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import app.iptv.Channel
import app.iptv.EpgEntry

suspend fun ScrollToLiveItemContinuation(
            epgFetcher: (suspend (Channel) -> List<EpgEntry>)?,
            channels: List<Channel>,
            mutableState: MutableState<Boolean>,
            mutableStateOf: MutableState<List<EpgEntry>>,
            liveIndexState: MutableIntState,
            playerFocusedIndex: MutableIntState
        ) {
            if (!mutableState.value) return
            val fetcher = epgFetcher ?: return
            // Both states are reset before the fetch, so the previous channel's guide is not shown
            // while it runs.
            mutableStateOf.value = emptyList()
            liveIndexState.intValue = 0
            mutableStateOf.value = try {
                // The lookup is inside the try, so an out-of-range focused index gives an empty
                // guide, as a failed fetch does.
                fetcher(channels[playerFocusedIndex.intValue])
            } catch (e: Exception) {
                emptyList()
            }
            // Seleziona l'ultima voce con archivio.
            val index = mutableStateOf.value.indexOfLast { it.hasArchive }
            if (index >= 0) {
                liveIndexState.intValue = index
            }
        }
