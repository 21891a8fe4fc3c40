/*
 * When run, reads count from the captured ParsedPlaylist and delivers it, boxed as an Integer, to
 * the onLoaded callback, then returns Unit.INSTANCE. create copies both captured values into a fresh
 * instance for each run.
 */
package app.player;

import app.iptv.ParsedPlaylist;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class IntegerCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {

    public final Function1 onLoaded;
    public final ParsedPlaylist config;

    public IntegerCoroutine(Function1 onLoaded, ParsedPlaylist config, Continuation completion) {
        super(2, completion);
        this.onLoaded = onLoaded;
        this.config = config;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return (Continuation) (new IntegerCoroutine(this.onLoaded, this.config, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((IntegerCoroutine) this.create((CoroutineScope) receiver, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);

        // config must be non-null. A count of 0 is still delivered, not skipped.
        onLoaded.invoke(new Integer(config.count));
        return Unit.INSTANCE;
    }
}
