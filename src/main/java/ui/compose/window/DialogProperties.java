/*
 * Holds three dialog options that the no-argument constructor fixes to true. equals compares all
 * three, so any two instances are equal, and the hash is the same for all of them, which keeps it
 * consistent with equals.
 */
package ui.compose.window;

import androidx.compose.ui.window.SecureFlagPolicy;

public final class DialogProperties {

    public final boolean decorFitsSystemWindows;
    public final boolean dismissOnClickOutside;
    public final boolean usePlatformDefaultWidth = true;



    public DialogProperties() {
        this.dismissOnClickOutside = true;
        this.decorFitsSystemWindows = true;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof DialogProperties)) {
            return false;
        }
        DialogProperties dialogProperties = (DialogProperties) obj;
        if (this.usePlatformDefaultWidth != dialogProperties.usePlatformDefaultWidth) {
            return false;
        }
        if (this.dismissOnClickOutside != dialogProperties.dismissOnClickOutside) {
            return false;
        }
        return this.decorFitsSystemWindows == dialogProperties.decorFitsSystemWindows;
    }

    @Override
    public final int hashCode() {
        int prefix = (((this.usePlatformDefaultWidth ? 1231 : 1237) * 31) + (this.dismissOnClickOutside ? 1231 : 1237)) * 31;
        // Besides the three fields, the hash mixes in the secure flag policy's hash and a trailing 1231; with every
        // field always true, every instance gets the same value.
        return (((SecureFlagPolicy.Inherit.hashCode() + prefix) * 31) + (this.decorFitsSystemWindows ? 1231 : 1237)) * 31 + 1231;
    }
}
