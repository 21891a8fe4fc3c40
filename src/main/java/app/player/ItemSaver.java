/*
 * A no-argument action that hands a VodItem's title, url and poster, together with a separate key,
 * to the stored four-argument store.e. Both kind branches are identical.
 */
package app.player;

import app.iptv.VodItem;

public final class ItemSaver implements o2.a_2 {
    public final int kind;
    public final o2.g_2 store;
    public final VodItem entry;
    public final String key;

    public ItemSaver(o2.g_2 callback4, VodItem vodItem, String str, int i) {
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
                this.store.e(this.entry.title, this.entry.url, this.key, this.entry.poster);
                return c2.q_2.a;
            default:
                this.store.e(this.entry.title, this.entry.url, this.key, this.entry.poster);
                return c2.q_2.a;
        }
    }
}
