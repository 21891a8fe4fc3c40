/*
 * Mutable holder behind FocusProperties. canFocus and the two callbacks are written through the
 * interface, while the directional FocusRequester fields are plain public fields with no accessor
 * here.
 */
package focus;

import androidx.compose.ui.focus.FocusRequester;
import kotlin.jvm.functions.Function1;

public final class FocusPropertiesImpl implements FocusProperties {
    public boolean canFocus;
    public FocusRequester next;
    public FocusRequester previous;
    public FocusRequester up;
    public FocusRequester down;
    public FocusRequester left;
    public FocusRequester right;
    public FocusRequester enter;
    public FocusRequester exit;
    /**
     * Typed as Object, so the setters store any Callback as is and readers must cast it back.
     */
    public Object enterCallback;
    public Object exitCallback;

    @Override
    public final boolean getCanFocus() {
        return this.canFocus;
    }

    @Override
    public final void setCanFocus(boolean canFocus) {
        this.canFocus = canFocus;
    }

    @Override
    public final void setEnterCallback(Function1 callback) {
        this.enterCallback = callback;
    }

    @Override
    public final void setExitCallback(Function1 callback) {
        this.exitCallback = callback;
    }
}
