/*
 * Captures everything PlayerScreensKt.PlayerScreen receives: an EPG list, a Channel, several
 * callbacks, the booleans canGoBack and canGoForward, and a flags base. On invocation it passes
 * them through together with the composer. kind 0 and any other kind take identical paths. At the
 * call, the argument order follows the field order, with composer and the updated flags appended
 * after drawPlayerScreen.
 */
package app.player;

import app.iptv.Channel;
import java.util.List;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class GridLambda implements Function2 {
    public final List epg;
    public final Channel title;
    public final Function0 onClose;
    public final Function2 loadNowNext;
    public final Function2 loadGuide;
    public final Function2 onMenu;
    public final Function2 onInfo;
    public final boolean canGoBack;
    public final boolean canGoForward;
    public final Function0 drawPlayerScreen;
    public final int player;
    public final int kind;

    /**
     * The constructor mirrors the field order, ending with player (the flags base) and kind. The
     * four Function2 parameters share one type, so swapping them still compiles but hands the wrong
     * callbacks to drawPlayerScreen.
     */
    public GridLambda(List epg, Channel title, Function0 onClose, Function2 loadNowNext, Function2 loadGuide, Function2 onMenu, Function2 onInfo, boolean canGoBack, boolean canGoForward, Function0 drawPlayerScreen, int player, int kind) {
        this.kind = kind;

        this.epg = epg;
        this.title = title;
        this.onClose = onClose;
        this.loadNowNext = loadNowNext;
        this.loadGuide = loadGuide;
        this.onMenu = onMenu;
        this.onInfo = onInfo;
        this.canGoBack = canGoBack;
        this.canGoForward = canGoForward;
        this.drawPlayerScreen = drawPlayerScreen;
        this.player = player;
    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        Composer composer;
        boolean forward;
        switch (this.kind) {
            case 0: {
                composer = (Composer) arg;
                ((Number) flags).intValue();
                // player supplies the flags base; with player = 8, the value given to RecomposeScopeImplKt.updateChangedFlags is
                // 9.
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.player | 1);
                List items = this.epg;
                Channel channel = this.title;
                forward = this.canGoForward;
                Function0 onDraw = this.drawPlayerScreen;
                PlayerScreensKt.PlayerScreen(items, channel, this.onClose, this.loadNowNext,
                        this.loadGuide, this.onMenu,
                        this.onInfo, this.canGoBack, forward, onDraw, composer, updatedFlags);
                return Unit.INSTANCE;
            }
            default: {
                composer = (Composer) arg;
                ((Number) flags).intValue();
                int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.player | 1);
                List items = this.epg;
                Channel channel = this.title;
                forward = this.canGoForward;
                Function0 onDraw = this.drawPlayerScreen;
                PlayerScreensKt.PlayerScreen(items, channel, this.onClose,
                        this.loadNowNext, this.loadGuide, this.onMenu,
                        this.onInfo, this.canGoBack, forward, onDraw, composer, updatedFlags);
                return Unit.INSTANCE;
            }
        }
    }
}
