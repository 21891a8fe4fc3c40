/*
 * Runs as a coroutine body that reports a playlist's count to a callback. create clones the object
 * with a new continuation, invoke makes that clone and runs its body at once, and the body reads
 * source.count and hands it to the callback as an Integer.
 */
package app.player;

import app.iptv.ParsedPlaylist;

public final class ValueEmitCoroutine extends i2.i_2 implements o2.e_2 {
    public final o2.c_2 callback;
    public final ParsedPlaylist source;

    /**
     * The 2 passed to the superclass matches the two-argument invoke below.
     */
    public ValueEmitCoroutine(o2.c_2 callback1, ParsedPlaylist parsedPlaylist, g2.c_2 continuation) {
        super(2, continuation);
        this.callback = callback1;
        this.source = parsedPlaylist;
    }

    @Override
    public final g2.c_2 create(Object obj, g2.c_2 continuation) {
        // The first argument is ignored, so each clone shares the same callback and playlist as
        // the original.
        return new ValueEmitCoroutine(this.callback, this.source, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        ValueEmitCoroutine valueEmitCoroutine = (ValueEmitCoroutine) create((v2.t) obj, (g2.c_2) obj2);
        c2.q_2 unitValue = c2.q_2.a;
        // The body is run directly and its return value dropped, so invoke always returns
        // c2.q_2.a.
        valueEmitCoroutine.invokeSuspend(unitValue);
        return unitValue;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        h2.a_2 coroutineSingletons = h2.a_2.COROUTINE_SUSPENDED;
        c2.l_2.H(obj);
        // count is read when the body runs, not at construction, so a change to the playlist
        // before then is reported.
        int i = this.source.count;
        this.callback.invoke(new Integer(i));
        return c2.q_2.a;
    }
}
