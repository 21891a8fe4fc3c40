/*
 * Runs a block on the IO pool through RunCatchingSuspend and publishes the outcome into Compose
 * state. On the first pass label is set to 1 and the coroutine passes itself to Contexts.runIn as
 * the continuation. If the IO work suspends, the resume re-enters and goes straight to publishing.
 * The loading flag is cleared in both outcomes. A null string, which RunCatchingSuspend also
 * returns on any failure, stores a localized error message. A string resets the progress value to
 * 0 and becomes the result.
 */
package app.player

import android.content.Context
import base.Done
import base.Outcomes
import callbacks.BiTransform
import callbacks.Transform
import compose.LongValue
import compose.MutableValue
import coroutine.SuspendBlock
import pools.IoPool
import resume.Resumable
import scope.Contexts
import scope.Scope
import suspension.Marker

class LoadStatusFetcher(
    @JvmField val `$context`: Context,
    @JvmField val `$block`: Transform,
    @JvmField val `$loading$delegate`: MutableValue,
    @JvmField val `$errorMessage$delegate`: MutableValue,
    @JvmField val `$progressState$delegate`: LongValue,
    @JvmField val `$result$delegate`: MutableValue,
    completion: Resumable?
) : SuspendBlock(2, completion), BiTransform {
    @JvmField
    var label: Int = 0

    /**
     * create copies the captured states but not label, so each invoke starts a fresh run at label
     * 0.
     */
    override fun create(value: Any?, completion: Resumable): Resumable {
        return LoadStatusFetcher(
            `$context`,
            `$block`,
            `$loading$delegate`,
            `$errorMessage$delegate`,
            `$progressState$delegate`,
            `$result$delegate`,
            completion
        )
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        return (create(o as Scope, o1 as Resumable) as LoadStatusFetcher).invokeSuspend(Done.VALUE)
    }

    override fun invokeSuspend(o: Any?): Any? {
        val suspended = Marker.COROUTINE_SUSPENDED
        var result = o
        if (label != 0) {
            if (label != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            Outcomes.throwOnFailure(result)
        } else {
            Outcomes.throwOnFailure(result)
            val io = IoPool.INSTANCE
            val task = RunCatchingSuspend(`$block`, null)
            label = 1
            result = Contexts.runIn(io, task, this)
            if (result === suspended) {
                return suspended
            }
        }

        // No branch here separates a failed load from a block that returned null; both take the
        // error path.
        val loaded = result as String?
        `$loading$delegate`.setValue(false)
        if (loaded == null) {
            val message = `$context`.getString(2131493191)
            `$errorMessage$delegate`.setValue(message)
        } else {
            `$progressState$delegate`.setLong(0L)
            `$result$delegate`.setValue(loaded)
        }

        return Done.VALUE
    }
}
