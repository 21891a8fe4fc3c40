/*
 * Provides a handle whose dispose does nothing, for places that need one but have nothing to
 * release.
 */
package ui.compose.window;

import K.I_2;

public final class EmptyDisposableHandle implements I_2 {

    @Override
    public final void dispose() {
    }
}
