/*
 * When run, loads the categories of the captured SavedList through
 * SourceRepository.loadCategories, with the fixed type "live" and the isLoading flag. It returns
 * the loaded value or null. Throwables raised by the load are caught inside the body rather than
 * escaping.
 */
package app.player;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.util.LruCache;
import app.background.SavedList;
import app.iptv.SourceRepository;

public final class LoadLiveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final SavedList source;
    public final boolean isLoading;

    public LoadLiveCoroutine(SavedList source, boolean isLoading, Continuation continuation) {
        super(2, continuation);
        this.source = source;
        this.isLoading = isLoading;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        LoadLiveCoroutine coroutine = new LoadLiveCoroutine(this.source, this.isLoading, completion);
        // Unlike the sibling classes, create keeps the value it receives in scope on the new
        // instance.
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((LoadLiveCoroutine) this.create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Object categories;
        // any failure while loading yields null instead of an exception
        try {
            // reading the cache initialises SourceRepository
            LruCache cache = SourceRepository.listCache;
            categories = SourceRepository.loadCategories(this.source, "live", this.isLoading);
        } catch (Throwable e) {
            // The caught throwable is wrapped by ResultKt.createFailure, and the Result.Failure check below is what maps
            // that wrapper to null.
            categories = ResultKt.createFailure(e);
        }
        return categories instanceof Result.Failure ? null : categories;
    }
}
