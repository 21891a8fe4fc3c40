/*
 * Runs only when channelState holds no Channel and loop is true. It then takes element 0 from the
 * value held in repository.c, converts it with Logger2.toChannel, and stores the result in
 * channelState and its categoryId in isLive. Otherwise nothing changes and the run just returns
 * c2.q_2.a.
 */
package app.player;

import app.iptv.Channel;
import app.util.Logger2;
import com.qualario.tv.db.LiveEntity;

public final class AutoSelectCoroutine extends i2.i_2 implements o2.e_2 {
    public final boolean loop;
    public final u1.c_2 repository;
    public final K.f0_2 channelState;
    public final K.f0_2 isLive;

    public AutoSelectCoroutine(boolean loop, u1.c_2 repository, K.f0_2 channelState, K.f0_2 isLive, g2.c_2 completion) {
        super(2, completion);
        this.loop = loop;
        this.repository = repository;
        this.channelState = channelState;
        this.isLive = isLive;
    }

    @Override
    public final g2.c_2 create(Object value, g2.c_2 completion) {
        return (g2.c_2) (new AutoSelectCoroutine(this.loop, this.repository, this.channelState, this.isLive, completion));
    }

    @Override
    public final Object invoke(Object receiver, Object completion) {
        return ((AutoSelectCoroutine) this.create((v2.t) receiver, (g2.c_2) completion)).invokeSuspend(c2.q_2.a);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        c2.l_2.H(result);

        // select the first channel when nothing is selected yet
        if ((Channel) channelState.getValue() == null && loop) {
            // A null element 0 leaves both states untouched, so a later run with the same
            // conditions can try again.
            LiveEntity it = (LiveEntity) ((t1.B_2) repository.c.getValue()).get(0);
            if (it != null) {
                Channel channel = Logger2.toChannel(it);
                channelState.setValue(channel);
                Long categoryId = it.categoryId;
                // isLive receives a Long category id, not a boolean, and it is set after
                // channelState. With loop false, both are skipped even when no channel is stored.
                isLive.setValue(categoryId);
            }
        }

        return c2.q_2.a;
    }
}
