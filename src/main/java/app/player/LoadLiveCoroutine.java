/*
 * When run, loads the categories of the captured SavedList through
 * SourceRepository.loadCategories, with the fixed type "live" and the isLoading flag. It returns
 * the loaded value or null. Throwables raised by the load are caught inside the body rather than
 * escaping.
 */
package app.player;

import android.util.LruCache;
import app.background.SavedList;
import app.iptv.SourceRepository;

public final class LoadLiveCoroutine extends i2.i_2 implements o2.e_2 {
    public Object scope;
    public final SavedList source;
    public final boolean isLoading;

    public LoadLiveCoroutine(SavedList source, boolean isLoading, g2.c_2 continuation) {
        super(2, continuation);
        this.source = source;
        this.isLoading = isLoading;
    }

    @Override
    public final g2.c_2 create(Object value, g2.c_2 completion) {
        LoadLiveCoroutine coroutine = new LoadLiveCoroutine(this.source, this.isLoading, completion);
        // Unlike the sibling classes, create keeps the value it receives in scope on the new
        // instance.
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((LoadLiveCoroutine) this.create((v2.t) receiver, (g2.c_2) completion)).invokeSuspend(c2.q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c2.l_2.H(result);
        Object categories;
        // any failure while loading yields null instead of an exception
        try {
            // reading the cache initialises SourceRepository
            LruCache cache = SourceRepository.listCache;
            categories = SourceRepository.loadCategories(this.source, "live", this.isLoading);
        } catch (Throwable e) {
            // The caught throwable is wrapped by c2.l_2.n, and the c2.j_2 check below is what maps
            // that wrapper to null.
            categories = c2.l_2.n(e);
        }
        return categories instanceof c2.j_2 ? null : categories;
    }
}
