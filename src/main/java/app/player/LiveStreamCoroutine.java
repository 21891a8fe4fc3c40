/*
 * When run, looks up channels through SourceRepository.searchChannels, using the captured
 * CatalogFilter and the category id of the captured LiveEntity. It returns that lookup's result
 * directly as the invokeSuspend value. invoke first copies the instance via create with the new
 * completion, so each run works on its own object.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.util.LruCache;
import app.database.dao.CatalogFilter;
import app.iptv.SourceRepository;
import com.qualario.tv.db.LiveEntity;

public final class LiveStreamCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final CatalogFilter filter;
    public final LiveEntity entity;

    public LiveStreamCoroutine(CatalogFilter filter, LiveEntity entity, Continuation completion) {
        super(2, completion);
        this.filter = filter;
        this.entity = entity;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new LiveStreamCoroutine(this.filter, this.entity, completion);
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((LiveStreamCoroutine) this.create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // reading the cache initialises SourceRepository
        LruCache cache = SourceRepository.listCache;
        LiveEntity entity = this.entity;
        // entity must be non-null, since its categoryId is read without a check; a null entity
        // throws NullPointerException here.
        return SourceRepository.searchChannels(this.filter, entity.getCategoryId());
    }
}
