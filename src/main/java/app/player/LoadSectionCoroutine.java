/*
 * When run, fetches EPG data through SourceRepository.loadEpg for the captured SavedList and the
 * channelId of the captured Channel. It returns whatever loadEpg returns as the invokeSuspend
 * result. Nothing here catches exceptions, so failures from loadEpg propagate, unlike in
 * LoadLiveCoroutine.
 */
package app.player;

import android.util.LruCache;
import app.background.SavedList;
import app.iptv.Channel;
import app.iptv.SourceRepository;

public final class LoadSectionCoroutine extends i2.i_2 implements o2.e_2 {
    public final SavedList source;
    public final Channel state;

    public LoadSectionCoroutine(SavedList source, Channel state, g2.c_2 completion) {
        super(2, completion);
        this.source = source;
        this.state = state;
    }

    @Override
    public final g2.c_2 create(Object value, g2.c_2 completion) {
        return (g2.c_2) (new LoadSectionCoroutine(this.source, this.state, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((LoadSectionCoroutine) this.create((v2.t) receiver, (g2.c_2) completion)).invokeSuspend(c2.q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c2.l_2.H(result);
        // reading the cache initialises SourceRepository
        LruCache cache = SourceRepository.listCache;
        String channelId = this.state.channelId;
        // state must be non-null, since channelId is read unchecked; the id goes through as is,
        // null included.
        return SourceRepository.loadEpg(this.source, channelId);
    }
}
