/*
 * Runs loadChannelEpg for the given list and channel on the IO dispatcher and returns its result.
 */
package app.player

import app.iptv.Channel
import app.background.SavedList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun epgFetchContinuation(source: SavedList, channel: Channel) = withContext(Dispatchers.IO) {
    EpgLoader(source, channel).load()
}
