/*
 * Launches a LoadStatusFetcher in the captured scope through v2.v_2.t, but only when the Boolean
 * busy state reads false.
 */
package app.player;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlinx.coroutines.CoroutineScope;

import android.content.Context;

public final class ToggleLauncher implements Function0 {
    public final K.f0_2 busyState;
    public final Function1 callback;
    public final K.f0_2 resultState;
    public final CoroutineScope scope;
    public final Context context;
    public final K.k0_2 intState;
    public final K.f0_2 statusState;

    public ToggleLauncher(CoroutineScope coroutineScope, K.f0_2 busyState, K.f0_2 resultState, Context context, Function1 callback, K.k0_2 intState, K.f0_2 statusState) {
        this.scope = coroutineScope;
        this.busyState = busyState;
        this.resultState = resultState;
        this.context = context;
        this.callback = callback;
        this.intState = intState;
        this.statusState = statusState;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        K.f0_2 busy = this.busyState;
        // Only one load runs at a time.
        if (!((Boolean) busy.getValue()).booleanValue()) {
            // busy is set to TRUE before the launch and never reset in this class, so further
            // invokes do nothing until something holding the same state object clears it.
            busy.setValue(Boolean.TRUE);
            K.f0_2 result = this.resultState;
            // Clearing the result first means the result state holds null, not a stale value, from
            // the moment the new load is started.
            result.setValue(null);
            // The fetcher receives the same busy, result, int and status state objects this
            // launcher holds, so both share them.
            v2.v_2.t(this.scope, null, null, new LoadStatusFetcher(this.context, this.callback, busy, result, this.intState, this.statusState, null), 3);
        }
        return Unit.INSTANCE;
    }
}
