/*
 * Coroutine body that loads recent VOD entries for a SavedList through SourceRepository.recentVod.
 * create makes a clone that keeps the incoming first argument in result, and invoke runs that
 * clone's body and returns its value. The body catches any Throwable from the load.
 */
package app.player;

import android.util.LruCache;
import app.background.SavedList;
import app.iptv.SourceRepository;

public final class PreloadCoroutine extends i2.i_2 implements o2.e_2 {
    public Object result;
    public final SavedList source;
    /**
     * force is passed straight through as recentVod's second argument.
     */
    public final boolean force;

    public PreloadCoroutine(SavedList savedList, boolean z, g2.c_2 continuation) {
        super(2, continuation);
        this.source = savedList;
        this.force = z;
    }

    @Override
    public final g2.c_2 create(Object obj, g2.c_2 continuation) {
        PreloadCoroutine preloadCoroutine = new PreloadCoroutine(this.source, this.force, continuation);
        // The first argument of create is kept in result, and the body later casts it to v2.t.
        preloadCoroutine.result = obj;
        return preloadCoroutine;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Unlike the other coroutine here, the body's return value is passed back to the caller.
        return ((PreloadCoroutine) create((v2.t) obj, (g2.c_2) obj2)).invokeSuspend(c2.q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Object objCreateFailure;
        h2.a_2 coroutineSingletons = h2.a_2.COROUTINE_SUSPENDED;
        c2.l_2.H(obj);
        v2.t coroutineScope = (v2.t) this.result;
        try {
            LruCache lruCache = SourceRepository.listCache;
            objCreateFailure = SourceRepository.recentVod(this.source, this.force);
        } catch (Throwable th) {
            objCreateFailure = c2.l_2.n(th);
        }
        // If the outcome is a c2.j_2, the caller gets d2.y_2.a in its place; otherwise it gets the
        // recentVod value unchanged.
        return objCreateFailure instanceof c2.j_2 ? d2.y_2.a : objCreateFailure;
    }
}
