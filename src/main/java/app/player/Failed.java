/*
 * A LoadState holding the FailureKind a load failed with; two instances are equal when their
 * reasons are the same reference.
 */
package app.player;

import app.common.helpers.FailureKind;

public final class Failed implements LoadState {
    public final FailureKind reason;

    public Failed(FailureKind errorReason) {
        this.reason = errorReason;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Failed)) {
            return false;
        }
        Failed failed = (Failed) obj;
        return this.reason == failed.reason;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        // reason must be non-null, since it is dereferenced here; Retrying maps a null reason to 0
        // instead.
        return this.reason.hashCode();
    }

    @Override // java.lang.Object
    public final String toString() {
        return "Failed(reason=" + this.reason + ")";
    }
}
