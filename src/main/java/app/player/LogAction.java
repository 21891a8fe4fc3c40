/*
 * On invoke, sets the PlayerState query to CacheKeys.join of "c:" and the item's row subtitle,
 * then hands the ContinueItem to onSelect. Both variant branches do the same thing.
 */
package app.player;

import app.background.ContinueItem;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

public final class LogAction implements Function0 {
    public final int variant;
    public final PlayerState state;
    public final ContinueItem item;
    public final Function1 onSelect;

    public LogAction(PlayerState playerState, ContinueItem continueItem, Function1 consumer, int i) {
        this.variant = i;
        this.state = playerState;
        this.item = continueItem;
        this.onSelect = consumer;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                ContinueItem item = this.item;
                String str = Intrinsics.stringPlus("c:", item.getRow().getContentKey());
                // The query is set first, so the state already holds the new query when onSelect
                // runs.
                this.state.setQuery(str);
                this.onSelect.invoke(item);
                return Unit.INSTANCE;
            default:
                ContinueItem item2 = this.item;
                String str2 = Intrinsics.stringPlus("c:", item2.getRow().getContentKey());
                this.state.setQuery(str2);
                this.onSelect.invoke(item2);
                return Unit.INSTANCE;
        }
    }
}
