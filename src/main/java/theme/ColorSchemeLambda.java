/*
 * Content body that ThemedContent hands to ThemeProvider.apply. Unless it is skipping, it provides
 * its children with a text style built from the typography's bodyLarge, and then runs
 * ScreenContentLambda variant 0, which shows ThemePreview, under that binding.
 */
package theme;

import common.UnitValue;

import composable.ComposableBlock;
import composable.ComposableBlocks;

import functions.BinaryFunction;

import material.TextLocals;
import material.TypeScale;

import runtime.LocalBinding;
import runtime.LocalKey;
import runtime.LocalProviders;
import runtime.UiComposer;
import runtime.UiComposerImpl;

import shared.SharedComposables;

import text.TextAppearance;

public final class ColorSchemeLambda implements BinaryFunction {
    /**
     * This is the same typography object that ThemedContent gives to the theme; only bodyLarge is
     * read here.
     */
    public final TypeScale typography;

    public ColorSchemeLambda(TypeScale typography) {
        ComposableBlock sharedContent = SharedComposables.content;
        this.typography = typography;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        UiComposer composer = (UiComposer) obj;
        UiComposerImpl composerImpl;
        // Same skip rule as ScreenContentLambda: low flag bits equal to 2 plus a skipping composer
        // jump to the group end.
        if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = (UiComposerImpl) composer).isSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            LocalKey localTextStyle = TextLocals.localTextStyle;
            TypeScale scale = this.typography;
            // ColorTokens.error is the color given to the copied text style.
            long textColor = ColorTokens.error;
            // Provides the body text style in the theme's text color to the content.
            LocalBinding binding = localTextStyle.provides(TextAppearance.copy(scale.bodyLarge, textColor, 0L, null, null, 0L, 0L, null, null, 16777214));
            ComposableBlock sharedContent = SharedComposables.content;
            // The provided text style is visible only inside this provide call; content composed
            // outside it does not see the binding.
            LocalProviders.provide(binding, ComposableBlocks.remember(-2090366852, new ScreenContentLambda(0), composer), composer, 56);
        }
        return UnitValue.INSTANCE;
    }
}
