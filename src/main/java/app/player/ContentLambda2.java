/*
 * Captures a Channel, an index, a NowNext, two booleans, a W.o_2 and a flags base. On invocation
 * it forwards them unchanged, in constructor order, to PlayerScreens.drawPlaybackInfo together
 * with the composer. The first argument must be a K.m_2 and the second a Number.
 */
package app.player;

import app.iptv.Channel;
import app.iptv.NowNext;

public final class ContentLambda2 implements o2.e_2 {
    public final Channel gpuRenderer;
    public final int index;
    public final NowNext renderKey;
    public final boolean button;
    public final boolean offline;
    public final W.o_2 repository;
    public final int program;

    public ContentLambda2(Channel gpuRenderer, int index, NowNext renderKey, boolean button, boolean offline, W.o_2 repository, int program) {
        this.gpuRenderer = gpuRenderer;
        this.index = index;
        this.renderKey = renderKey;
        this.button = button;
        this.offline = offline;
        this.repository = repository;
        this.program = program;
    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        K.m_2 composer = (K.m_2) arg;
        ((Number) flags).intValue();
        // program is the flags base and is not passed on itself; with program 2, the value handed
        // to K.d_2.Y is 3.
        int updatedFlags = K.d_2.Y(this.program | 1);
        PlayerScreens.drawPlaybackInfo(this.gpuRenderer, this.index, this.renderKey, this.button, this.offline, this.repository, composer, updatedFlags);
        return c2.q_2.a;
    }
}
