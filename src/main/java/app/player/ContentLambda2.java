/*
 * Captures a Channel, an index, a NowNext, two booleans, a Modifier and a flags base. On invocation
 * it forwards them unchanged, in constructor order, to PlayerScreens.drawPlaybackInfo together
 * with the composer. The first argument must be a Composer and the second a Number.
 */
package app.player;

import app.iptv.Channel;
import app.iptv.NowNext;
import androidx.compose.ui.Modifier;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class ContentLambda2 implements Function2 {
    public final Channel channel;
    public final int index;
    public final NowNext nowNext;
    public final boolean button;
    public final boolean offline;
    public final Modifier modifier;
    public final int program;

    public ContentLambda2(Channel channel, int index, NowNext nowNext, boolean button, boolean offline, Modifier modifier, int program) {
        this.channel = channel;
        this.index = index;
        this.nowNext = nowNext;
        this.button = button;
        this.offline = offline;
        this.modifier = modifier;
        this.program = program;
    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        Composer composer = (Composer) arg;
        ((Number) flags).intValue();
        // program is the flags base and is not passed on itself; with program 2, the value handed
        // to RecomposeScopeImplKt.updateChangedFlags is 3.
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.program | 1);
        PlayerScreensKt.drawPlaybackInfo(this.channel, this.index, this.nowNext, this.button, this.offline, this.modifier, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
