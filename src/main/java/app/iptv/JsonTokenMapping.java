/*
 * Builds a table from JsonToken ordinal to a small case number: BEGIN_ARRAY maps to 1, NULL to 2,
 * BEGIN_OBJECT to 3, and every other token stays 0.
 */
package app.iptv;

import android.util.JsonToken;

/** Índices de switch por ordinal de JsonToken. */
public abstract class JsonTokenMapping {

    public static final int[] $SwitchMap$android$util$JsonToken;

    static {
        int[] map = new int[JsonToken.values().length];
        // Each entry has its own try, so a missing enum constant skips only that entry and does
        // not break the class initializer.
        try {
            map[JsonToken.BEGIN_ARRAY.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[JsonToken.NULL.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
        try {
            map[JsonToken.BEGIN_OBJECT.ordinal()] = 3;
        } catch (NoSuchFieldError e) {
        }
        $SwitchMap$android$util$JsonToken = map;
    }
}
