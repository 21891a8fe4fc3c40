/*
 * Bundles every argument of CursorColumns.runBulkAction into final fields so the call can be
 * replayed later as a two-argument invoke. The caller supplies only the Composer first argument, and
 * the second must be a non-null Integer. All three kind branches are currently identical, so kind
 * does not change the outcome. Each invoke derives two flag words from limit and offset and
 * forwards everything else unchanged, in constructor order.
 */
package app.player;

import app.background.SavedList;
import app.common.CursorColumns;
import java.util.ArrayList;
import java.util.Set;
import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class BulkActionDispatcher implements Function2 {
    /**
     * kind is set from the last constructor argument, and limit and offset come from the two
     * before it.
     */
    public final int kind;
    public final SavedList source;
    public final String query;
    public final Set filters;
    public final boolean enabled;
    public final Function1 onResult;
    public final ArrayList items;
    public final PlayerState handler;
    public final Function1 onStart;
    public final Function1 onStop;
    public final Function1 onError;
    public final Function1 onDone;
    public final Function0 policy;
    public final Function4 onSuccess;
    public final Function4 onRetry;
    public final String label;
    public final int limit;
    public final int offset;

    /**
     * Parameters are stored as-is, with no copying of the set or list, so later changes by the
     * caller to filters or items are visible when invoke runs.
     */
    public BulkActionDispatcher(SavedList savedList, String str, Set set, boolean z, Function1 callback1, ArrayList arrayList, PlayerState playerState, Function1 callback12, Function1 callback13, Function1 callback14, Function1 callback15, Function0 producer, Function4 callback4, Function4 callback42, String str2, int i, int i2, int i3) {
        this.kind = i3;
        this.source = savedList;
        this.query = str;
        this.filters = set;
        this.enabled = z;
        this.onResult = callback1;
        this.items = arrayList;
        this.handler = playerState;
        this.onStart = callback12;
        this.onStop = callback13;
        this.onError = callback14;
        this.onDone = callback15;
        this.policy = producer;
        this.onSuccess = callback4;
        this.onRetry = callback42;
        this.label = str2;
        this.limit = i;
        this.offset = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.kind) {
            case 0:
                ((Integer) obj2).getClass();
                // Only limit gets its low bit forced on before Y, while offset goes through
                // untouched. For example, limit 0 and offset 4 feed Y with 1 and 4.
                int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.limit | 1);
                int iUpdateChangedFlags2 = RecomposeScopeImplKt.updateChangedFlags(this.offset);
                CursorColumns.runBulkAction(this.source, this.query, this.filters, this.enabled, this.onResult, this.items, this.handler, this.onStart, this.onStop, this.onError, this.onDone, this.policy, this.onSuccess, this.onRetry, this.label, (Composer) obj, iUpdateChangedFlags, iUpdateChangedFlags2);
                return Unit.INSTANCE;
            // This branch repeats case 0 exactly, so a kind of 1 gives the same call.
            case 1:
                ((Integer) obj2).getClass();
                int iUpdateChangedFlags3 = RecomposeScopeImplKt.updateChangedFlags(this.limit | 1);
                int iUpdateChangedFlags4 = RecomposeScopeImplKt.updateChangedFlags(this.offset);
                CursorColumns.runBulkAction(this.source, this.query, this.filters, this.enabled, this.onResult, this.items, this.handler, this.onStart, this.onStop, this.onError, this.onDone, this.policy, this.onSuccess, this.onRetry, this.label, (Composer) obj, iUpdateChangedFlags3, iUpdateChangedFlags4);
                return Unit.INSTANCE;
            // Every kind other than 0 and 1 lands here, with the same call again.
            default:
                ((Integer) obj2).getClass();
                int iUpdateChangedFlags5 = RecomposeScopeImplKt.updateChangedFlags(this.limit | 1);
                int iUpdateChangedFlags6 = RecomposeScopeImplKt.updateChangedFlags(this.offset);
                CursorColumns.runBulkAction(this.source, this.query, this.filters, this.enabled, this.onResult, this.items, this.handler, this.onStart, this.onStop, this.onError, this.onDone, this.policy, this.onSuccess, this.onRetry, this.label, (Composer) obj, iUpdateChangedFlags5, iUpdateChangedFlags6);
                return Unit.INSTANCE;
        }
    }
}
