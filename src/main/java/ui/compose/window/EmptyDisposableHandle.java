/*
 * Provides a handle whose dispose does nothing, for places that need one but have nothing to
 * release.
 */
package ui.compose.window;

import androidx.compose.runtime.DisposableEffectResult;

public final class EmptyDisposableHandle implements DisposableEffectResult {

    @Override
    public final void dispose() {
    }
}
