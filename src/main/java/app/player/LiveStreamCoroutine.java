/*
 * When run, looks up channels through SourceRepository.searchChannels, using the captured
 * CatalogFilter and the category id of the captured LiveEntity. It returns that lookup's result
 * directly as the invokeSuspend value. invoke first copies the instance via create with the new
 * completion, so each run works on its own object.
 */
package app.player;

import android.util.LruCache;
import app.database.dao.CatalogFilter;
import app.iptv.SourceRepository;
import com.qualario.tv.db.LiveEntity;

public final class LiveStreamCoroutine extends i2.i_2 implements o2.e_2 {
    public final CatalogFilter repository;
    public final LiveEntity entity;

    public LiveStreamCoroutine(CatalogFilter repository, LiveEntity entity, g2.c_2 completion) {
        super(2, completion);
        this.repository = repository;
        this.entity = entity;
    }

    @Override
    public final g2.c_2 create(Object value, g2.c_2 completion) {
        return (g2.c_2) (new LiveStreamCoroutine(this.repository, this.entity, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((LiveStreamCoroutine) this.create((v2.t) receiver, (g2.c_2) completion)).invokeSuspend(c2.q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c2.l_2.H(result);
        // reading the cache initialises SourceRepository
        LruCache cache = SourceRepository.listCache;
        LiveEntity entity = this.entity;
        // entity must be non-null, since its categoryId is read without a check; a null entity
        // throws NullPointerException here.
        return SourceRepository.searchChannels(this.repository, entity.categoryId);
    }
}
