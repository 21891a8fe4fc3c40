/*
 * Captures lane, statusBlocks, localTlsCfg, the currentId callback and a flags base, and on
 * invocation forwards the first four with the composer to ChannelHistory.ChannelRow. options
 * supplies the flags: options 4 becomes 5 before K.d_2.Y is applied.
 */
package app.player;

import app.melito.ui.ChannelHistory;

public final class RowLambda implements o2.e_2 {
    public final int lane;
    public final int statusBlocks;
    public final String localTlsCfg;
    public final o2.a_2 currentId;
    public final int options;

    public RowLambda(int lane, int statusBlocks, String localTlsCfg, o2.a_2 currentId, int options) {
        this.lane = lane;
        this.statusBlocks = statusBlocks;
        this.localTlsCfg = localTlsCfg;
        this.currentId = currentId;
        this.options = options;
    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        K.m_2 composer = (K.m_2) arg;
        ((Number) flags).intValue();
        int updatedFlags = K.d_2.Y(this.options | 1);
        ChannelHistory.ChannelRow(this.lane, this.statusBlocks, this.localTlsCfg, this.currentId, composer, updatedFlags);
        return c2.q_2.a;
    }
}
