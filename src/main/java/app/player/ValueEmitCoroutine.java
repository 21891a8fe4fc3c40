/*
 * Runs as a coroutine body that reports a playlist's count to a callback. create clones the object
 * with a new continuation, invoke makes that clone and runs its body at once, and the body reads
 * source.count and hands it to the callback as an Integer.
 */
package app.player;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import app.iptv.ParsedPlaylist;

public final class ValueEmitCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Function1 callback;
    public final ParsedPlaylist source;

    /**
     * The 2 passed to the superclass matches the two-argument invoke below.
     */
    public ValueEmitCoroutine(Function1 callback1, ParsedPlaylist parsedPlaylist, Continuation continuation) {
        super(2, continuation);
        this.callback = callback1;
        this.source = parsedPlaylist;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The first argument is ignored, so each clone shares the same callback and playlist as
        // the original.
        return new ValueEmitCoroutine(this.callback, this.source, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ValueEmitCoroutine valueEmitCoroutine = (ValueEmitCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
        Unit unitValue = Unit.INSTANCE;
        // The body is run directly and its return value dropped, so invoke always returns
        // Unit.INSTANCE.
        valueEmitCoroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(obj);
        // count is read when the body runs, not at construction, so a change to the playlist
        // before then is reported.
        int i = this.source.count;
        this.callback.invoke(new Integer(i));
        return Unit.INSTANCE;
    }
}
