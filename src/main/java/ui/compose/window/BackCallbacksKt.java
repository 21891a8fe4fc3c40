/*
 * Wraps an action as a platform back callback and registers or unregisters it on the back
 * dispatcher found from a view. Objects that are not OnBackInvokedCallback instances are ignored,
 * and nothing happens when the view finds no dispatcher, so both calls expect the object returned
 * by createBackCallback.
 */
package ui.compose.window;

import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import kotlin.jvm.functions.Function0;

public abstract class BackCallbacksKt {

    public static final OnBackInvokedCallback createBackCallback(Function0 action) {
        // The callback runs the action when back is invoked.
        return action::invoke;
    }

    public static final void registerBackCallback(View view, Object obj) {
        if (obj instanceof OnBackInvokedCallback) {
            OnBackInvokedDispatcher onBackInvokedDispatcherFindOnBackInvokedDispatcher = view.findOnBackInvokedDispatcher();
            if (onBackInvokedDispatcherFindOnBackInvokedDispatcher != null) {
                // Registered with priority 1000000, passed as-is to the dispatcher.
                onBackInvokedDispatcherFindOnBackInvokedDispatcher.registerOnBackInvokedCallback(1000000, (OnBackInvokedCallback) obj);
            }
        }
    }

    public static final void unregisterBackCallback(View view, Object obj) {
        OnBackInvokedDispatcher onBackInvokedDispatcherFindOnBackInvokedDispatcher;
        // Uses the same type check and dispatcher lookup as registration, so unregistering works
        // only through a view that finds the dispatcher the callback was registered on.
        if ((obj instanceof OnBackInvokedCallback) && (onBackInvokedDispatcherFindOnBackInvokedDispatcher = view.findOnBackInvokedDispatcher()) != null) {
            onBackInvokedDispatcherFindOnBackInvokedDispatcher.unregisterOnBackInvokedCallback((OnBackInvokedCallback) obj);
        }
    }
}
