/*
 * A LoadState recording which retry attempt is under way and the FailureKind behind it; hashCode
 * tolerates a null reason.
 */
package app.player;

import app.common.helpers.FailureKind;

public final class Retrying implements LoadState {
    public final int attempt;
    public final FailureKind reason;

    public Retrying(int i, FailureKind errorReason) {
        this.attempt = i;
        this.reason = errorReason;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Retrying)) {
            return false;
        }
        Retrying retrying = (Retrying) obj;
        // Equality needs the same attempt number and the same reason reference.
        return this.attempt == retrying.attempt && this.reason == retrying.reason;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        int i = this.attempt;
        FailureKind errorReason = this.reason;
        // The usual 31-multiplier hash with a null reason counted as 0, so attempt 2 with a null
        // reason gives 62.
        return (i * 31) + (errorReason == null ? 0 : errorReason.hashCode());
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Retrying(attempt=" + this.attempt + ", reason=" + this.reason + ")";
    }
}
