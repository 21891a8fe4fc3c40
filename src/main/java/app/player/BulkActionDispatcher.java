/*
 * Bundles every argument of CursorColumns.runBulkAction into final fields so the call can be
 * replayed later as a two-argument invoke. The caller supplies only the K.m_2 first argument, and
 * the second must be a non-null Integer. All three kind branches are currently identical, so kind
 * does not change the outcome. Each invoke derives two flag words from limit and offset and
 * forwards everything else unchanged, in constructor order.
 */
package app.player;

import app.background.SavedList;
import app.common.CursorColumns;
import java.util.ArrayList;
import java.util.Set;

public final class BulkActionDispatcher implements o2.e_2 {
    /**
     * kind is set from the last constructor argument, and limit and offset come from the two
     * before it.
     */
    public final int kind;
    public final SavedList source;
    public final String query;
    public final Set filters;
    public final boolean enabled;
    public final o2.c_2 onResult;
    public final ArrayList items;
    public final PlayerState handler;
    public final o2.c_2 onStart;
    public final o2.c_2 onStop;
    public final o2.c_2 onError;
    public final o2.c_2 onDone;
    public final o2.a_2 policy;
    public final o2.g_2 onSuccess;
    public final o2.g_2 onRetry;
    public final String label;
    public final int limit;
    public final int offset;

    /**
     * Parameters are stored as-is, with no copying of the set or list, so later changes by the
     * caller to filters or items are visible when invoke runs.
     */
    public BulkActionDispatcher(SavedList savedList, String str, Set set, boolean z, o2.c_2 callback1, ArrayList arrayList, PlayerState playerState, o2.c_2 callback12, o2.c_2 callback13, o2.c_2 callback14, o2.c_2 callback15, o2.a_2 producer, o2.g_2 callback4, o2.g_2 callback42, String str2, int i, int i2, int i3) {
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
                int iUpdateChangedFlags = K.d_2.Y(this.limit | 1);
                int iUpdateChangedFlags2 = K.d_2.Y(this.offset);
                CursorColumns.runBulkAction(this.source, this.query, this.filters, this.enabled, this.onResult, this.items, this.handler, this.onStart, this.onStop, this.onError, this.onDone, this.policy, this.onSuccess, this.onRetry, this.label, (K.m_2) obj, iUpdateChangedFlags, iUpdateChangedFlags2);
                return c2.q_2.a;
            // This branch repeats case 0 exactly, so a kind of 1 gives the same call.
            case 1:
                ((Integer) obj2).getClass();
                int iUpdateChangedFlags3 = K.d_2.Y(this.limit | 1);
                int iUpdateChangedFlags4 = K.d_2.Y(this.offset);
                CursorColumns.runBulkAction(this.source, this.query, this.filters, this.enabled, this.onResult, this.items, this.handler, this.onStart, this.onStop, this.onError, this.onDone, this.policy, this.onSuccess, this.onRetry, this.label, (K.m_2) obj, iUpdateChangedFlags3, iUpdateChangedFlags4);
                return c2.q_2.a;
            // Every kind other than 0 and 1 lands here, with the same call again.
            default:
                ((Integer) obj2).getClass();
                int iUpdateChangedFlags5 = K.d_2.Y(this.limit | 1);
                int iUpdateChangedFlags6 = K.d_2.Y(this.offset);
                CursorColumns.runBulkAction(this.source, this.query, this.filters, this.enabled, this.onResult, this.items, this.handler, this.onStart, this.onStop, this.onError, this.onDone, this.policy, this.onSuccess, this.onRetry, this.label, (K.m_2) obj, iUpdateChangedFlags5, iUpdateChangedFlags6);
                return c2.q_2.a;
        }
    }
}
