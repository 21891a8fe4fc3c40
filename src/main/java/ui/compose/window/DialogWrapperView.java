/*
 * Hosts composable content inside a dialog window. The content lambda sits in a state holder set
 * first to DefaultTransitionHolder.transition and is invoked during composition. Until isLayoutSet
 * becomes true, measuring is capped at the screen size and each layout pass resizes the window to
 * the first child's measured size; afterwards both passes defer to the superclass.
 * shouldCreateComposition decides whether composition starts when the view is attached.
 */
package ui.compose.window;

import B.W_2;

import K.X_2;
import K.m0_2;
import K.u0_2;

import android.content.Context;
import android.view.View;
import android.view.Window;

public final class DialogWrapperView extends w0.a_2 {

    public boolean isLayoutSet;
    public boolean shouldCreateComposition;
    public final Window window;
    public final m0_2 content;

    public DialogWrapperView(Context context, Window window) {
        super(context);
        this.window = window;
        // The content is held in state, so replacing it through setValue recomposes with the new
        // lambda.
        this.content = K.d_2.N(DefaultTransitionHolder.transition, X_2.f);
    }

    @Override
    public final void a(final int changed, K.m_2 composer) {
        K.q_2 composerImpl = (K.q_2) composer;
        composerImpl.W(1735448596);
        // Skips only when the changed bits report no change and the composer allows skipping;
        // otherwise the current content lambda runs.
        if (((((changed & 6) == 0 ? (composerImpl.h(this) ? 4 : 2) | changed : changed) & 3) == 2 && composerImpl.B()) ? false : true) {
            ((o2.e_2) this.content.getValue()).invoke(composerImpl, 0);
        } else {
            composerImpl.P();
        }
        u0_2 scope = composerImpl.t();
        if (scope != null) {
            // Registers a restart block, W_2 with tag 1, so this scope can later recompose the
            // view with the same changed value.
            scope.d = new W_2(changed, 1, this);
        }
    }

    @Override
    public final void e(int left, int top, int right, int bottom, boolean changed) {
        super.e(left, top, right, bottom, changed);
        // Once isLayoutSet is true the window keeps whatever size it has.
        if (this.isLayoutSet) {
            return;
        }
        View childAt = getChildAt(0);
        if (childAt == null) {
            return;
        }
        // Sizes the window to the child so the dialog wraps its content; a 600x400 child gives a
        // 600x400 window.
        this.window.setLayout(childAt.getMeasuredWidth(), childAt.getMeasuredHeight());
    }

    @Override
    public final void f(int widthMeasureSpec, int heightMeasureSpec) {
        if (this.isLayoutSet) {
            super.f(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Limit the content to the screen size in pixels.
        float density = getContext().getResources().getDisplayMetrics().density;
        // Integer.MIN_VALUE is the AT_MOST spec mode, so the child may be smaller than the screen
        // but never larger; 400dp at density 2.5 gives a 1000px ceiling.
        super.f(View.MeasureSpec.makeMeasureSpec(Math.round(getContext().getResources().getConfiguration().screenWidthDp * density), Integer.MIN_VALUE), View.MeasureSpec.makeMeasureSpec(Math.round(getContext().getResources().getConfiguration().screenHeightDp * getContext().getResources().getDisplayMetrics().density), Integer.MIN_VALUE));
    }

    @Override
    public final boolean getShouldCreateCompositionOnAttachedToWindow() {
        return this.shouldCreateComposition;
    }
}
