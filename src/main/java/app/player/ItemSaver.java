/*
 * A no-argument action that hands a VodItem's title, url and poster, together with a separate key,
 * to the stored four-argument store.invoke. Both kind branches are identical.
 */
package app.player;

import app.iptv.VodItem;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function4;
import kotlin.Unit;

public final class ItemSaver implements Function0 {
    public final int kind;
    public final Function4 store;
    public final VodItem entry;
    public final String key;

    public ItemSaver(Function4 callback4, VodItem vodItem, String str, int i) {
        this.kind = i;
        this.store = callback4;
        this.entry = vodItem;
        this.key = str;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                // The key sits third, between url and poster, and the item's fields are read when
                // invoke runs rather than when the object is built.
                this.store.invoke(this.entry.getTitle(), this.entry.getUrl(), this.key, this.entry.getPoster());
                return Unit.INSTANCE;
            default:
                this.store.invoke(this.entry.getTitle(), this.entry.getUrl(), this.key, this.entry.getPoster());
                return Unit.INSTANCE;
        }
    }
}
