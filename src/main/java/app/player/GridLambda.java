/*
 * Captures everything PlayerScreens.drawPlayerScreen receives: an EPG list, a Channel, several
 * callbacks, the booleans canGoBack and canGoForward, and a flags base. On invocation it passes
 * them through together with the composer. kind 0 and any other kind take identical paths. At the
 * call, the argument order follows the field order, with composer and the updated flags appended
 * after drawPlayerScreen.
 */
package app.player;

import app.iptv.Channel;
import java.util.List;

public final class GridLambda implements o2.e_2 {
    public final List epg;
    public final Channel title;
    public final o2.a_2 isLive;
    public final o2.e_2 allowBatterySaver;
    public final o2.e_2 setBatterySaver;
    public final o2.e_2 setAllowBatterySaver;
    public final o2.e_2 saveProgress;
    public final boolean canGoBack;
    public final boolean canGoForward;
    public final o2.a_2 drawPlayerScreen;
    public final int player;
    public final int kind;

    /**
     * The constructor mirrors the field order, ending with player (the flags base) and kind. The
     * four o2.e_2 parameters share one type, so swapping them still compiles but hands the wrong
     * callbacks to drawPlayerScreen.
     */
    public GridLambda(List epg, Channel title, o2.a_2 isLive, o2.e_2 allowBatterySaver, o2.e_2 setBatterySaver, o2.e_2 setAllowBatterySaver, o2.e_2 saveProgress, boolean canGoBack, boolean canGoForward, o2.a_2 drawPlayerScreen, int player, int kind) {
        this.kind = kind;

        this.epg = epg;
        this.title = title;
        this.isLive = isLive;
        this.allowBatterySaver = allowBatterySaver;
        this.setBatterySaver = setBatterySaver;
        this.setAllowBatterySaver = setAllowBatterySaver;
        this.saveProgress = saveProgress;
        this.canGoBack = canGoBack;
        this.canGoForward = canGoForward;
        this.drawPlayerScreen = drawPlayerScreen;
        this.player = player;
    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        K.m_2 composer;
        boolean forward;
        switch (this.kind) {
            case 0: {
                composer = (K.m_2) arg;
                ((Number) flags).intValue();
                // player supplies the flags base; with player = 8, the value given to K.d_2.Y is
                // 9.
                int updatedFlags = K.d_2.Y(this.player | 1);
                List items = this.epg;
                Channel channel = this.title;
                forward = this.canGoForward;
                o2.a_2 onDraw = this.drawPlayerScreen;
                PlayerScreens.drawPlayerScreen(items, channel, this.isLive, this.allowBatterySaver,
                        (o2.e_2) this.setBatterySaver, (o2.e_2) this.setAllowBatterySaver,
                        (o2.e_2) this.saveProgress, this.canGoBack, forward, onDraw, composer, updatedFlags);
                return c2.q_2.a;
            }
            default: {
                composer = (K.m_2) arg;
                ((Number) flags).intValue();
                int updatedFlags = K.d_2.Y(this.player | 1);
                List items = this.epg;
                Channel channel = this.title;
                forward = this.canGoForward;
                o2.a_2 onDraw = this.drawPlayerScreen;
                PlayerScreens.drawPlayerScreen(items, channel, this.isLive,
                        this.allowBatterySaver, (o2.e_2) this.setBatterySaver, (o2.e_2) this.setAllowBatterySaver,
                        (o2.e_2) this.saveProgress, this.canGoBack, forward, onDraw, composer, updatedFlags);
                return c2.q_2.a;
            }
        }
    }
}
