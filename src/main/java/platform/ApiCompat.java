/*
 * Static wrappers that each make one or two Android framework calls, keeping those calls in one
 * class. Most pass their arguments straight through; resetSystemUi also edits the decor view's
 * visibility flags.
 */
package platform;

import android.graphics.drawable.Icon;
import android.net.Uri;
import android.view.View;
import android.view.Window;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;

public abstract class ApiCompat {
    public static Icon createAdaptiveIcon(Uri uri) {
        return Icon.createWithAdaptiveBitmapContentUri(uri);
    }

    public static CharSequence getStateDescription(AccessibilityNodeInfo accessibilityNodeInfo) {
        return accessibilityNodeInfo.getStateDescription();
    }

    public static void resetSystemUi(Window window) {
        View decorView = window.getDecorView();
        // Masking with -257 clears only the 0x100 bit of the current flags and keeps every other
        // bit as it was.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & (-257));
        // This is the same call that setDecorFitsWindow makes on its own.
        window.setDecorFitsSystemWindows(true);
    }

    public static void setDecorFitsWindow(Window window) {
        window.setDecorFitsSystemWindows(true);
    }

    public static void setInitialSurroundingSubText(EditorInfo editorInfo, CharSequence charSequence) {
        // The 0 marks the given text as starting at position 0 of the surrounding text.
        editorInfo.setInitialSurroundingSubText(charSequence, 0);
    }

    public static void setStateDescription(AccessibilityNodeInfo accessibilityNodeInfo, CharSequence charSequence) {
        accessibilityNodeInfo.setStateDescription(charSequence);
    }
}
