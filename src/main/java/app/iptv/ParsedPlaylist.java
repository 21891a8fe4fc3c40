/*
 * Bundles a playlist's channel list, its groups map and a count into final fields set once by the
 * constructor.
 */
package app.iptv;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public final class ParsedPlaylist {
    public final ArrayList channels;
    public final LinkedHashMap groups;
    public final int count;

    public ParsedPlaylist(ArrayList channels, LinkedHashMap groups, int count) {
        this.channels = channels;
        this.groups = groups;
        this.count = count;
    }
}
