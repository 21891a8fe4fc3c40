/*
 * Clears stored channel preferences in a ChannelOrderStore and then passes the revision h() plus
 * one to i(). Variant 0 removes only the hidden key; every other variant removes both the hidden
 * and order keys.
 */
package app.player;

import androidx.compose.runtime.MutableIntState;
import app.background.ChannelOrderStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PrefsRemover implements Function0 {
    public final int variant;
    public final ChannelOrderStore store;
    public final MutableIntState revision;

    public PrefsRemover(ChannelOrderStore orderStore, MutableIntState revision, int i) {
        this.variant = i;
        this.store = orderStore;
        this.revision = revision;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                ChannelOrderStore orderStore = this.store;
                orderStore.prefs.edit().remove(orderStore.hiddenKey).apply();
                // The cast to MutableIntState is a no-op: revision already has that type;
                // with a valid state, h() of 4 gives 5.
                MutableIntState dataStore = (MutableIntState) this.revision;
                dataStore.setIntValue(dataStore.getIntValue() + 1);
                return Unit.INSTANCE;
            default:
                ChannelOrderStore orderStore2 = this.store;
                // Chaining both removals on one editor means a single apply commits them together.
                orderStore2.prefs.edit().remove(orderStore2.hiddenKey).remove(orderStore2.orderKey).apply();
                MutableIntState dataStore2 = (MutableIntState) this.revision;
                dataStore2.setIntValue(dataStore2.getIntValue() + 1);
                return Unit.INSTANCE;
        }
    }
}
