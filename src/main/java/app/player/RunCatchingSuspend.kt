/*
 * Runs a suspending block and, when it yields a SubsQuery, loads it through SubtitleFetcher.
 * Exceptions from the block or the load are caught, so callers see a value or null.
 */
package app.player

import app.background.SubsQuery
import app.background.SubtitleFetcher
import kotlinx.coroutines.CoroutineScope

class RunCatchingSuspend(
	val block: suspend () -> Any?,
) : suspend (CoroutineScope) -> String? {
	// Runs the block and resolves its query; any failure along the way yields null
	override suspend fun invoke(scope: CoroutineScope): String? {
		return runCatching {
				// A null query skips the fetch and becomes a plain null result, which is not a
				// Failure and so is returned as null.
				val query = block() as SubsQuery?
				if (query != null) SubtitleFetcher.load(query) else null
		}.getOrNull()
	}
}
