/*
 * Excludes the whole view area, from (0,0) to the given width and height, from system gestures by
 * passing a list holding one rectangle.
 */
package ui.compose.window;

import android.graphics.Rect;

public final class GestureExclusionImpl extends GestureExclusion {

    @Override
    public final void apply(PopupView view, int width, int height) {
        view.setSystemGestureExclusionRects(d2.q_2.N(new Rect[]{new Rect(0, 0, width, height)}));
    }
}
