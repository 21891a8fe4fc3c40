/*
 * Builds an immutable set of window settings: the constructor folds focusability, a mode value and
 * clipping into one int of bit flags, and keeps the other booleans as given. Equality and hashing
 * cover every stored field, so instances built from the same arguments are interchangeable as keys
 * or for change checks.
 */
package ui.compose.window;

public final class WindowFlags {

    /**
     * Combined bits: 262144 as the base, plus 8 when not focusable, 8192 when mode is 2, and 512
     * when clipping is disabled.
     */
    public final int flags;
    public final boolean isSingleLine;
    public final boolean useDefaultScope;
    public final boolean usePlatformDefault;
    public final boolean dismissOnBackPress;



    public WindowFlags(boolean focusable, boolean useDefaultScope, boolean usePlatformDefault, int mode, boolean dismissOnBackPress, boolean clippingEnabled) {
        // Base window flags; a non-focusable window also gets the not-focusable bit.
        int baseFlags = 262144;
        if (!focusable) {
            baseFlags = 262152;
        }
        // Example: focusable=false, mode=2, clippingEnabled=false gives 262152 | 8192 | 512 =
        // 270856; the bits do not overlap, so OR acts as addition.
        if (mode == 2) {
            baseFlags |= 8192;
        }
        int windowFlags = baseFlags;
        if (!clippingEnabled) {
            windowFlags |= 512;
        }
        this.flags = windowFlags;
        // Mode 1 only sets isSingleLine; any mode other than 1 or 2 changes neither the flags nor
        // this field.
        this.isSingleLine = mode == 1;
        this.useDefaultScope = useDefaultScope;
        this.usePlatformDefault = usePlatformDefault;
        this.dismissOnBackPress = dismissOnBackPress;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof WindowFlags)) {
            return false;
        }
        WindowFlags windowFlags = (WindowFlags) obj;
        if (this.flags != windowFlags.flags) {
            return false;
        }
        if (this.isSingleLine != windowFlags.isSingleLine) {
            return false;
        }
        if (this.useDefaultScope != windowFlags.useDefaultScope) {
            return false;
        }
        if (this.usePlatformDefault != windowFlags.usePlatformDefault) {
            return false;
        }
        return this.dismissOnBackPress == windowFlags.dismissOnBackPress;
    }

    @Override
    public final int hashCode() {
        // Folds the fields in declaration order with multiplier 31, mapping each boolean to 1231
        // for true or 1237 for false, then multiplies once more and adds 1237.
        return ((((((((this.flags * 31) + (this.isSingleLine ? 1231 : 1237)) * 31) + (this.useDefaultScope ? 1231 : 1237)) * 31) + (this.usePlatformDefault ? 1231 : 1237)) * 31) + (!this.dismissOnBackPress ? 1237 : 1231)) * 31 + 1237;
    }
}
