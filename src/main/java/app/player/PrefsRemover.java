/*
 * Clears stored channel preferences in a ChannelOrderStore and then passes the revision h() plus
 * one to i(). Variant 0 removes only the hidden key; every other variant removes both the hidden
 * and order keys.
 */
package app.player;

import app.background.ChannelOrderStore;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class PrefsRemover implements Function0 {
    public final int variant;
    public final ChannelOrderStore store;
    public final K.d0_2 revision;

    public PrefsRemover(ChannelOrderStore orderStore, K.d0_2 revision, int i) {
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
                // Casting to K.j0_2 throws ClassCastException if the K.d0_2 given is another type;
                // with a valid state, h() of 4 gives 5.
                K.j0_2 dataStore = (K.j0_2) this.revision;
                dataStore.i(dataStore.h() + 1);
                return Unit.INSTANCE;
            default:
                ChannelOrderStore orderStore2 = this.store;
                // Chaining both removals on one editor means a single apply commits them together.
                orderStore2.prefs.edit().remove(orderStore2.hiddenKey).remove(orderStore2.orderKey).apply();
                K.j0_2 dataStore2 = (K.j0_2) this.revision;
                dataStore2.i(dataStore2.h() + 1);
                return Unit.INSTANCE;
        }
    }
}
