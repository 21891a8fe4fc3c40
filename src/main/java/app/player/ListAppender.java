/*
 * Runs one of three list actions chosen by variant. Variants 0 and 1 call ChannelOrderStore.move
 * on the items for the category's id with a step of -1 or 1, then pass the revision's h() plus one
 * to i(). Variant 2, set only by the episode constructor, calls CursorColumns.playInSeason instead.
 * The Object fields are shared slots whose types depend on the variant.
 */
package app.player;

import androidx.compose.runtime.MutableIntState;

import app.background.ChannelOrderStore;
import app.iptv.Episode;
import app.iptv.LiveCategory;
import app.iptv.SeriesItem;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function5;
import ui.CursorColumns;

import java.util.List;

public final class ListAppender implements Function0 {
    public final int variant;
    public final Object primary;
    public final List items;
    public final Object argument;
    public final Object secondary;

    /**
     * Meant for variants 0 and 1; any other value here sends the store to the Episode cast in the
     * default branch, which throws ClassCastException.
     */
    public ListAppender(ChannelOrderStore orderStore, List list, LiveCategory category, MutableIntState revision, int i) {
        this.variant = i;
        this.primary = orderStore;
        this.items = list;
        this.argument = category;
        this.secondary = revision;
    }

    /**
     * Fixes variant 2. Here argument holds the callback and secondary the series, whereas the
     * store constructor puts the category and revision there.
     */
    public ListAppender(Episode episode, SeriesItem seriesItem, List list, Function5 callback) {
        this.variant = 2;
        this.primary = episode;
        this.argument = callback;
        this.secondary = seriesItem;
        this.items = list;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.variant) {
            case 0:
                LiveCategory category = (LiveCategory) this.argument;
                List list = this.items;
                ((ChannelOrderStore) this.primary).move(list, category.getId(), -1);
                MutableIntState dataStore = (MutableIntState) this.secondary;
                // The revision goes up by exactly one once move returns, with no condition on the
                // list, so 7 becomes 8.
                dataStore.setIntValue(dataStore.getIntValue() + 1);
                return Unit.INSTANCE;
            case 1:
                LiveCategory category2 = (LiveCategory) this.argument;
                ((ChannelOrderStore) this.primary).move(this.items, category2.getId(), 1);
                MutableIntState dataStore2 = (MutableIntState) this.secondary;
                dataStore2.setIntValue(dataStore2.getIntValue() + 1);
                return Unit.INSTANCE;
            default:
                List list2 = this.items;
                Episode episode = (Episode) this.primary;
                Function5 callback = (Function5) this.argument;
                CursorColumns.playInSeason(episode, (SeriesItem) this.secondary, list2, callback);
                return Unit.INSTANCE;
        }
    }
}
