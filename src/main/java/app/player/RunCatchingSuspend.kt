/*
 * Runs a Transform as a suspending step and, when it yields a SubsQuery, loads it through
 * SubtitleFetcher. label is set to 1 before the block runs, so a block that suspends resumes into
 * the first branch, where the resumed value is checked for failure. Exceptions from the block, the
 * resume or the load are wrapped by Outcomes.failureOf before the final check, so callers see a
 * value or null.
 */
package app.player

import app.background.SubsQuery
import app.background.SubtitleFetcher
import base.Done
import base.Failure
import base.Outcomes
import callbacks.BiTransform
import callbacks.Transform
import coroutine.SuspendBlock
import resume.Resumable
import scope.Scope
import suspension.Marker

class RunCatchingSuspend(
	@JvmField val `$block`: Transform,
	completion: Resumable?
) : SuspendBlock(2, completion), BiTransform {
	@JvmField
	var label: Int = 0

	@JvmField
	var receiver: Any? = null

	override fun create(value: Any?, completion: Resumable): Resumable {
		val copy = RunCatchingSuspend(`$block`, completion)
		copy.receiver = value
		return copy
	}

	override fun invoke(o: Any?, o1: Any?): Any? {
		return (create(o as Scope, o1 as Resumable) as RunCatchingSuspend).invokeSuspend(Done.VALUE)
	}

	// Runs the block and resolves its query; any failure along the way yields null
	override fun invokeSuspend(o: Any?): Any? {
		val suspended = Marker.COROUTINE_SUSPENDED
		var result = o
		var error: Throwable? = null
		if (label != 0) {
			if (label != 1) {
				throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
			}
			try {
				Outcomes.throwOnFailure(result)
			} catch (e: Throwable) {
				error = e
			}
		} else {
			// Unlike the resume branch, a failure passed to the very first call is thrown here,
			// outside any try, and reaches the caller.
			Outcomes.throwOnFailure(result)
			try {
				label = 1
				result = `$block`.invoke(this)
				if (result === suspended) {
					return suspended
				}
			} catch (e: Throwable) {
				error = e
			}
		}

		val outcome: Any? = if (error != null) {
			Outcomes.failureOf(error)
		} else {
			try {
				// A null query skips the fetch and becomes a plain null result, which is not a
				// Failure and so is returned as null.
				val query = result as SubsQuery?
				if (query != null) SubtitleFetcher.load(query) else null
			} catch (e: Throwable) {
				Outcomes.failureOf(e)
			}
		}
		return if (outcome !is Failure) outcome else null
	}
}
