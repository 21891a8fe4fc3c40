/*
 * A coroutine body that loads recent series for a SavedList through SourceRepository.recentSeries
 * and returns the loaded value as its result. The $force flag is forwarded as the second argument.
 * Any Throwable from the load goes through ResultKt.createFailure, and a result of type Result.Failure is swapped for
 * an empty list, so callers get that value instead of an exception.
 */
package app.player;

import android.util.LruCache;

import app.background.SavedList;
import app.iptv.SourceRepository;
import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import java.util.List;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class CacheLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SavedList $context;
    public final boolean $force;

    public CacheLoader(SavedList savedList, boolean z, Continuation continuation) {
        super(2, continuation);
        this.$context = savedList;
        this.$force = z;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation create(Object obj, Continuation continuation) {
        // create stores its scope argument on the new instance so that invokeSuspend can read it
        // later.
        CacheLoader cacheLoader = new CacheLoader(this.$context, this.$force, continuation);
        cacheLoader.scope = obj;
        return cacheLoader;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the lambdas here that return Unit, invoke returns what invokeSuspend produces, so
        // the loaded value or the fallback reaches the caller.
        return ((CacheLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        CoroutineScope coroutineScope = (CoroutineScope) this.scope;
        SavedList context = this.$context;
        boolean z = this.$force;
        try {
            LruCache listCache = SourceRepository.listCache;
            obj = SourceRepository.recentSeries(context, z);
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // A failed load yields the fallback value instead of the failure.
        List fallback = CollectionsKt.emptyList();
        if (obj instanceof Result.Failure) {
            obj = fallback;
        }
        return obj;
    }
}
