/*
 * Gets the platform AutofillManager from the given view's context and keeps it in a final field
 * beside the view and callbacks. If no manager comes back, construction throws before
 * F0.f_2.t(view) is reached.
 */
package app.autofill;

import android.view.autofill.AutofillManager;

import w0.v_2;

public final class AutofillController implements AutofillHandler {
    public final AutofillCallbacks callbacks;
    public final AutofillManager autofillManager;
    public final v_2 view;

    public AutofillController(
            v_2 view,
            AutofillCallbacks callbacks
    ) {
        this.view = view;
        this.callbacks = callbacks;
        AutofillManager manager = view.getContext().getSystemService(
                AutofillManager.class
        );
        if (manager == null) {
            throw new IllegalStateException("Autofill service could not be located.");
        }
        this.autofillManager = manager;
        F0.f_2.t(view);
    }

}
