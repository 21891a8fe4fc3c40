/*
 * Immutable value holding five packed color longs derived for an accent: fill, content on the
 * fill, text, ring and focus background. equals and hashCode compare and hash the raw longs
 * of every field, and toString prints each field in hex.
 */
package theme;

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
        if (this.fill != accentColors.fill) {
            return false;
        }
        if (this.onFill != accentColors.onFill) {
            return false;
        }
        if (this.text != accentColors.text) {
            return false;
        }
        if (this.ring != accentColors.ring) {
            return false;
        }
        return this.focusBg == accentColors.focusBg;
    }

    @Override
    public int hashCode() {
        // Starts from fill's hash times 31 and passes that running value, each time with 31 and
        // then onFill, text and ring, folding each in as (acc + hash) * 31. It then adds focusBg's
        // hash, so the same five fields reach the hash as are compared by equals.
        return Long.hashCode(this.focusBg) + ((((Long.hashCode(this.fill) * 31 + Long.hashCode(this.onFill)) * 31 + Long.hashCode(this.text)) * 31 + Long.hashCode(this.ring)) * 31);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("AccentColors(fill=");
        sb.append(Long.toHexString(this.fill));
        sb.append(", onFill=");
        sb.append(Long.toHexString(this.onFill));
        sb.append(", text=");
        sb.append(Long.toHexString(this.text));
        sb.append(", ring=");
        sb.append(Long.toHexString(this.ring));
        sb.append(", focusBg=");
        // The last field and the closing parenthesis are appended last, and the
        // result is returned.
        return sb.append(Long.toHexString(this.focusBg)).append(")").toString();
    }
}
