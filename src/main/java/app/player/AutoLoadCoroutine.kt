/*
 * Loads a LoadResult on the IO pool and writes it into $items, but only when autoAttempted is true
 * and items still holds null. Before suspending, the coroutine stores the target state in
 * pendingTarget and sets label to 1, so the resume branch writes the result without running the
 * checks again. The same setValue runs on both paths: directly when runIn returns at once, or
 * after resumption.
 */
package app.player

import app.background.SavedList
import base.Done
import base.Outcomes
import callbacks.BiTransform
import compose.MutableValue
import coroutine.SuspendBlock
import model.LoadResult
import pools.IoPool
import resume.Resumable
import scope.Contexts
import scope.Scope
import suspension.Marker

class AutoLoadCoroutine(
    @JvmField val `$autoAttempted$delegate`: MutableValue,
    @JvmField val `$items$delegate`: MutableValue,
    @JvmField val `$vm`: SavedList,
    @JvmField val `$autoKey`: Boolean,
    completion: Resumable?
) : SuspendBlock(2, completion), BiTransform {
    // State that receives the result once the suspended load resumes
    @JvmField
    var pendingTarget: MutableValue? = null

    @JvmField
    var label: Int = 0

    override fun create(value: Any?, completion: Resumable): Resumable {
        return AutoLoadCoroutine(`$autoAttempted$delegate`, `$items$delegate`, `$vm`, `$autoKey`, completion)
    }

    override fun invoke(o: Any?, o1: Any?): Any? {
        return (create(o as Scope, o1 as Resumable) as AutoLoadCoroutine).invokeSuspend(Done.VALUE)
    }

    override fun invokeSuspend(o: Any?): Any? {
        val suspended = Marker.COROUTINE_SUSPENDED
        val state = label
        if (state != 0) {
            if (state != 1) {
                throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
            }
            val target = pendingTarget
            Outcomes.throwOnFailure(o)
            // The !! holds on this path because label becomes 1 only after pendingTarget has been
            // set.
            target!!.setValue(o as LoadResult?)
        } else {
            Outcomes.throwOnFailure(o)
            if (`$autoAttempted$delegate`.getValue() as Boolean) {
                val target = `$items$delegate`
                // A non-null value already present prevents a reload; a second launch after a
                // successful load leaves items untouched.
                if ((target.getValue() as LoadResult?) == null) {
                    val io = IoPool.INSTANCE
                    val task = LoadLiveCoroutine(`$vm`, `$autoKey`, null)
                    pendingTarget = target
                    label = 1
                    val loaded = Contexts.runIn(io, task, this)
                    if (loaded === suspended) {
                        return suspended
                    }
                    target.setValue(loaded as LoadResult?)
                }
            }
        }

        return Done.VALUE
    }
}
