/*
 * Captures a URL, a player name, two ids and a flags base, and on invocation forwards the first
 * four with the composer to CursorColumns.PlaybackRow. The flags passed along come from result
 * with bit 0 set and fed through K.d_2.Y; for example, 0 becomes 1.
 */
package app.player;

import app.components.CursorColumns;

public final class ExternalLambda implements o2.e_2 {
    public final String url;
    public final String playerName;
    public final long playerId;
    public final long channelId;
    public final int result;

    public ExternalLambda(String url, String playerName, long playerId, long channelId, int result) {
        this.url = url;
        this.playerName = playerName;
        this.playerId = playerId;
        this.channelId = channelId;
        this.result = result;
    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        K.m_2 composer = (K.m_2) arg;
        ((Number) flags).intValue();
        int updatedFlags = K.d_2.Y(this.result | 1);
        CursorColumns.PlaybackRow(this.url, this.playerName, this.playerId, this.channelId, composer, updatedFlags);
        return c2.q_2.a;
    }
}
