/*
 * Coroutine body that loads recent VOD entries for a SavedList through SourceRepository.recentVod.
 * create makes a clone that keeps the incoming first argument in result, and invoke runs that
 * clone's body and returns its value. The body catches any Throwable from the load.
 */
package app.player;

import android.util.LruCache;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.background.SavedList;
import app.iptv.SourceRepository;

public final class PreloadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object result;
    public final SavedList source;
    /**
     * force is passed straight through as recentVod's second argument.
     */
    public final boolean force;

    public PreloadCoroutine(SavedList savedList, boolean z, Continuation continuation) {
        super(2, continuation);
        this.source = savedList;
        this.force = z;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        PreloadCoroutine preloadCoroutine = new PreloadCoroutine(this.source, this.force, continuation);
        // The first argument of create is kept in result, and the body later casts it to v2.t.
        preloadCoroutine.result = obj;
        return preloadCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the other coroutine here, the body's return value is passed back to the caller.
        return ((PreloadCoroutine) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object objCreateFailure;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.result;
        try {
            LruCache lruCache = SourceRepository.listCache;
            objCreateFailure = SourceRepository.recentVod(this.source, this.force);
        } catch (Throwable th) {
            objCreateFailure = ResultKt.createFailure(th);
        }
        // If the outcome is a Result.Failure, the caller gets an empty list in its place; otherwise it gets the
        // recentVod value unchanged.
        return objCreateFailure instanceof Result.Failure ? CollectionsKt.emptyList() : objCreateFailure;
    }
}
