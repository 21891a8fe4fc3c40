/*
 * Captures lane, statusBlocks, localTlsCfg, the currentId callback and a flags base, and on
 * invocation forwards the first four with the composer to ChannelHistory.ChannelRow. options
 * supplies the flags: options 4 becomes 5 before updateChangedFlags is applied.
 */
package app.player;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import app.melito.ui.ChannelHistory;

public final class RowLambda implements Function2 {
    public final int lane;
    public final int statusBlocks;
    public final String localTlsCfg;
    public final Function0 currentId;
    public final int options;

    public RowLambda(int lane, int statusBlocks, String localTlsCfg, Function0 currentId, int options) {
        this.lane = lane;
        this.statusBlocks = statusBlocks;
        this.localTlsCfg = localTlsCfg;
        this.currentId = currentId;
        this.options = options;
    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        Composer composer = (Composer) arg;
        ((Number) flags).intValue();
        int updatedFlags = RecomposeScopeImplKt.updateChangedFlags(this.options | 1);
        ChannelHistory.ChannelRow(this.lane, this.statusBlocks, this.localTlsCfg, this.currentId, composer, updatedFlags);
        return Unit.INSTANCE;
    }
}
