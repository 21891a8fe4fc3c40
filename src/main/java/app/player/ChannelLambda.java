/*
 * Captures two strings and a flags base and, depending on kind, passes them with the composer to
 * one of four calls. Kind 0 calls CursorColumns.ProgressRow, 1 calls Logger2.logLine, 2 calls
 * CursorColumns.ProgressBar, and 3 or any other value calls CursorColumns.ProgressLabel. Each call
 * receives title first and epgTitle second, with flags derived from id.
 */
package app.player;

import app.components.CursorColumns;
import app.util.Logger2;

public final class ChannelLambda implements o2.e_2 {
    public final String title;
    public final String epgTitle;
    public final int id;
    public final int kind;

    /**
     * The constructor takes id and kind before the two strings, unlike the field order, so callers
     * pass (flags base, kind, title, epgTitle).
     */
    public ChannelLambda(int id, int kind, String title, String epgTitle) {
        this.kind = kind;
        this.title = title;
        this.epgTitle = epgTitle;
        this.id = id;

    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        K.m_2 composer;
        String title;
        int updatedFlags;
        // An out-of-range kind such as 7 is not rejected; it falls to default and reaches
        // ProgressLabel.
        switch (this.kind) {
            case 0:  {
                composer = (K.m_2) arg;
                ((Number) flags).intValue();
                // id is the flags base, not a channel key here: id 16 becomes 17 before K.d_2.Y.
                updatedFlags = K.d_2.Y(this.id | 1);
                title = this.title;
                String epgTitle = this.epgTitle;
                CursorColumns.ProgressRow(title, epgTitle, composer, updatedFlags);
                return c2.q_2.a;
            }
            case 1:  {
                composer = (K.m_2) arg;
                ((Number) flags).intValue();
                updatedFlags = K.d_2.Y(this.id | 1);
                title = this.title;
                String secondTitle = this.epgTitle;
                Logger2.logLine(title, secondTitle, composer, updatedFlags);
                return c2.q_2.a;
            }
            case 2:   {
                composer = (K.m_2) arg;
                ((Number) flags).intValue();
                updatedFlags = K.d_2.Y(this.id | 1);
                title = this.title;
                String title1 = this.epgTitle;
                CursorColumns.ProgressBar(title, title1, composer, updatedFlags);
                return c2.q_2.a;
            }
            default: {
                composer = (K.m_2) arg;
                ((Number) flags).intValue();
                updatedFlags = K.d_2.Y(this.id | 1);
                title = this.title;
                String progressPercent = this.epgTitle;
                CursorColumns.ProgressLabel(title, progressPercent, composer, updatedFlags);
                return c2.q_2.a;
            }
        }
    }
}
