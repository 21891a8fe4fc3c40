/*
 * Runs only when channelState holds no Channel and loop is true. It then takes element 0 from the
 * item snapshot list of repository, converts it with Logger2.toChannel, and stores the result in
 * channelState and its sortIdx in isLive. Otherwise nothing changes and the run just returns
 * Unit.INSTANCE.
 */
package app.player;

import app.iptv.Channel;
import app.util.Logger2;
import com.qualario.tv.db.LiveEntity;
import androidx.paging.compose.LazyPagingItems;
import kotlin.collections.CollectionsKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import androidx.compose.runtime.MutableState;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class AutoSelectCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean loop;
    public final LazyPagingItems repository;
    public final MutableState channelState;
    public final MutableState isLive;

    public AutoSelectCoroutine(boolean loop, LazyPagingItems repository, MutableState channelState, MutableState isLive, Continuation completion) {
        super(2, completion);
        this.loop = loop;
        this.repository = repository;
        this.channelState = channelState;
        this.isLive = isLive;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation) (new AutoSelectCoroutine(this.loop, this.repository, this.channelState, this.isLive, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((AutoSelectCoroutine) this.create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        // select the first channel when nothing is selected yet
        if ((Channel) channelState.getValue() == null && loop) {
            // A null element 0 leaves both states untouched, so a later run with the same
            // conditions can try again.
            LiveEntity it = (LiveEntity) CollectionsKt.firstOrNull(repository.getItemSnapshotList());
            if (it != null) {
                Channel channel = Logger2.toChannel(it);
                channelState.setValue(channel);
                Long sortIdx = it.getSortIdx();
                // isLive receives the Long sortIdx, not a boolean, and it is set after
                // channelState. With loop false, both are skipped even when no channel is stored.
                isLive.setValue(sortIdx);
            }
        }

        return Unit.INSTANCE;
    }
}
