/*
 * When run, fetches EPG data through SourceRepository.loadEpg for the captured SavedList and the
 * channelId of the captured Channel. It returns whatever loadEpg returns as the invokeSuspend
 * result. Nothing here catches exceptions, so failures from loadEpg propagate, unlike in
 * LoadLiveCoroutine.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

import android.util.LruCache;
import app.background.SavedList;
import app.iptv.Channel;
import app.iptv.SourceRepository;

public final class LoadSectionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SavedList source;
    public final Channel state;

    public LoadSectionCoroutine(SavedList source, Channel state, Continuation completion) {
        super(2, completion);
        this.source = source;
        this.state = state;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation) (new LoadSectionCoroutine(this.source, this.state, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((LoadSectionCoroutine) this.create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // reading the cache initialises SourceRepository
        LruCache cache = SourceRepository.listCache;
        String channelId = this.state.channelId;
        // state must be non-null, since channelId is read unchecked; the id goes through as is,
        // null included.
        return SourceRepository.loadEpg(this.source, channelId);
    }
}
