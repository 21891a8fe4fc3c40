/*
 * Immutable value holding five packed color longs derived for an accent: fill, content on the
 * fill, text, ring and focus background. equals and hashCode go through ColorOps for every field
 * instead of comparing raw longs, and toString prints each field through ColorOps.describe.
 */
package theme;

import graphics.ColorOps;

import shared.StringHelper;

public final class AccentColors {
    public final long fill;
    public final long focusBg;
    public final long onFill;
    public final long ring;
    public final long text;

    /**
     * Parameters come in the order fill, onFill, text, ring, focusBg, which differs from the field
     * declaration order; parseAccentColors passes its values in this parameter order.
     */
    public AccentColors(long fill, long onFill, long text, long ring, long focusBg) {
        this.fill = fill;
        this.onFill = onFill;
        this.text = text;
        this.ring = ring;
        this.focusBg = focusBg;
    }

    public final long getFill() {
        return this.fill;
    }

    public final long getOnFill() {
        return this.onFill;
    }

    public final long getRing() {
        return this.ring;
    }

    public final long getText() {
        return this.text;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof AccentColors)) {
            return false;
        }
        AccentColors accentColors = (AccentColors) obj;
        // Fields are compared in constructor order, and the first mismatch returns false at once.
        if (!ColorOps.equal(this.fill, accentColors.fill)) {
            return false;
        }
        if (!ColorOps.equal(this.onFill, accentColors.onFill)) {
            return false;
        }
        if (!ColorOps.equal(this.text, accentColors.text)) {
            return false;
        }
        if (!ColorOps.equal(this.ring, accentColors.ring)) {
            return false;
        }
        return ColorOps.equal(this.focusBg, accentColors.focusBg);
    }

    @Override
    public int hashCode() {
        // Starts from fill's hash times 31 and passes that running value, each time with 31 and
        // then onFill, text and ring, through three nested calls to a_2.r. It then adds focusBg's
        // hash, so the same five fields reach the hash as are compared by equals.
        return ColorOps.hash(this.focusBg) + org.bouncycastle.jcajce.provider.symmetric.a_2.r(org.bouncycastle.jcajce.provider.symmetric.a_2.r(org.bouncycastle.jcajce.provider.symmetric.a_2.r(ColorOps.hash(this.fill) * 31, 31, this.onFill), 31, this.text), 31, this.ring);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AccentColors(fill=");
        sb.append(ColorOps.describe(this.fill));
        sb.append(", onFill=");
        sb.append(ColorOps.describe(this.onFill));
        sb.append(", text=");
        sb.append(ColorOps.describe(this.text));
        sb.append(", ring=");
        sb.append(ColorOps.describe(this.ring));
        sb.append(", focusBg=");
        // The last field and the closing parenthesis go through StringHelper.appendTail, and its
        // result is returned.
        return StringHelper.appendTail(sb, ColorOps.describe(this.focusBg), ")");
    }
}
