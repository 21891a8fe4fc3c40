/*
 * Two-argument composable body whose variant picks what it emits. Variant 0 renders
 * AccentPalette.ThemePreview, and any other value invokes SharedComposables.content. Both honor
 * the same skip rule on the change flags.
 */
package theme;

import common.UnitValue;

import composable.ComposableBlock;

import functions.BinaryFunction;

import runtime.UiComposer;
import runtime.UiComposerImpl;

import shared.SharedComposables;

public final class ScreenContentLambda implements BinaryFunction {
    public final int variant;

    public ScreenContentLambda(int variant) {
        this.variant = variant;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UnitValue unitValue = UnitValue.INSTANCE;
        // obj2 carries the change flags as a Number, and obj is the composer.
        int changed = ((Number) obj2).intValue();
        switch (this.variant) {
            case 0: {
                UiComposer composer = (UiComposer) obj;
                // The body is bypassed only when the low two bits of the flags equal 2 and the
                // composer reports skipping. Flags 6 give 6 & 3 = 2 and may skip, while flags 1
                // always run the body.
                if ((changed & 3) != 2 || !((UiComposerImpl) composer).isSkipping()) {
                    ComposableBlock sharedContent = SharedComposables.content;
                    // ThemePreview receives 0 as its changed flags, so it decides for itself
                    // whether its content changed.
                    AccentPalette.ThemePreview(0, composer);
                } else {
                    ((UiComposerImpl) composer).skipToGroupEnd();
                }
                break;
            }
            default: {
                UiComposer composer = (UiComposer) obj;
                if ((changed & 3) != 2 || !((UiComposerImpl) composer).isSkipping()) {
                    SharedComposables.content.invoke(composer, (Integer) 0);
                } else {
                    ((UiComposerImpl) composer).skipToGroupEnd();
                }
                break;
            }
        }
        // Always returns the shared Unit instance, whichever branch ran.
        return unitValue;
    }
}
