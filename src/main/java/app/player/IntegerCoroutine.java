/*
 * When run, reads count from the captured ParsedPlaylist and delivers it, boxed as an Integer, to
 * the onLoaded callback, then returns c2.q_2.a. create copies both captured values into a fresh
 * instance for each run.
 */
package app.player;

import app.iptv.ParsedPlaylist;

public final class IntegerCoroutine extends i2.i_2 implements o2.e_2 {

    public final o2.c_2 onLoaded;
    public final ParsedPlaylist config;

    public IntegerCoroutine(o2.c_2 onLoaded, ParsedPlaylist config, g2.c_2 completion) {
        super(2, completion);
        this.onLoaded = onLoaded;
        this.config = config;
    }

    @Override
    public final g2.c_2 create(Object value, g2.c_2 completion) {
        return (g2.c_2) (new IntegerCoroutine(this.onLoaded, this.config, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((IntegerCoroutine) this.create((v2.t) receiver, (g2.c_2) completion)).invokeSuspend(c2.q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c2.l_2.H(result);

        // config must be non-null. A count of 0 is still delivered, not skipped.
        onLoaded.invoke(new Integer(config.count));
        return c2.q_2.a;
    }
}
