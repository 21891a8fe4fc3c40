/*
 * Runs one refresh of a saved list's guide data on a lowered thread priority. After a successful
 * refresh it atomically adds one to SourceRepository.syncTick. Whatever the outcome, it removes
 * the list from SourceRepository.activeSyncs and restores the original priority. create builds a
 * fresh job for the same list, and invoke runs it at once.
 */
package app.iptv;

import android.os.Process;

import app.background.AppLogger;
import app.background.SavedList;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class GuideRefreshJob extends SuspendLambda implements Function2<Object, Object, Object> {

    public final SavedList target;

    public GuideRefreshJob(SavedList saved, Continuation cVar) {
        super(2, cVar);
        this.target = saved;
    }

    @Override
    public final Continuation create(Object obj, Continuation cVar) {
        return new GuideRefreshJob(target, cVar);
    }

    @Override
    public final Object invoke(Object scope, Object obj) {
        return ((GuideRefreshJob) create((CoroutineScope) scope, (Continuation) obj)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        SavedList saved = target;
        ResultKt.throwOnFailure(obj);
        // The current priority is saved here so the finally block can restore it. Failures to
        // change it are ignored.
        int threadPriority = Process.getThreadPriority(Process.myTid());
        try {
            // 10 sits below the default priority of 0 on Android's scale.
            Process.setThreadPriority(10);
        } catch (Throwable unused) {
        }
        try {
            // If this throws, the counter below is skipped.
            EpgRepository.refreshFromXmltv(saved);
            // Incrementa o contador de sincronizações de forma atómica.
            MutableStateFlow tick = SourceRepository.syncTick;
            Object current;
            long next;
            // Compare-and-set loop: read the count, add one, and retry until compareAndSet accepts the old and
            // new pair. For example, 5 becomes 6 unless another writer changed it first.
            do {
                current = tick.getValue();
                next = ((Number) current).longValue() + 1L;
            } while (!tick.compareAndSet(current, Long.valueOf(next)));
        } catch (Throwable th) {
            // Any failure is only logged by its class name and is not rethrown.
            AppLogger.log("guia", "erro: " + th.getClass().getSimpleName());
        } finally {
            // The list's entry in activeSyncs is released on success and failure alike.
            SourceRepository.activeSyncs.remove(saved.getListId());
            try {
                Process.setThreadPriority(threadPriority);
            } catch (Throwable unused) {
            }
        }
        return Unit.INSTANCE;
    }

}
