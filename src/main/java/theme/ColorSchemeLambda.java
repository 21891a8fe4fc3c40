/*
 * Content body that ThemedContent hands to MaterialTheme. Unless it is skipping, it provides
 * its children with a text style built from the typography's bodyLarge, and then runs
 * ScreenContentLambda variant 0, which shows ThemePreview, under that binding.
 */
package theme;

import androidx.compose.material3.TextKt;
import androidx.compose.material3.Typography;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;
import androidx.compose.runtime.ProvidedValue;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.text.TextStyle;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ColorSchemeLambda implements Function2<Composer, Integer, Unit> {
    /**
     * This is the same typography object that ThemedContent gives to the theme; only bodyLarge is
     * read here.
     */
    public final Typography typography;

    public final Function2 content;

    public ColorSchemeLambda(Typography typography, Function2 content) {
        this.content = content;
        this.typography = typography;
    }

    @Override
    public final Unit invoke(Composer composer, Integer obj2) {
        Composer composerImpl;
        // Same skip rule as ScreenContentLambda: low flag bits equal to 2 plus a skipping composer
        // jump to the group end.
        if ((((Number) obj2).intValue() & 3) == 2 && (composerImpl = composer).getSkipping()) {
            composerImpl.skipToGroupEnd();
        } else {
            ProvidableCompositionLocal<TextStyle> localTextStyle = TextKt.getLocalTextStyle();
            Typography scale = this.typography;
            // ColorTokens.textPrimary is the color given to the copied text style.
            long textColor = ColorTokens.textPrimary();
            // Provides the body text style in the theme's text color to the content.
            ProvidedValue<TextStyle> binding = localTextStyle.provides(ThemeKt.withColor(scale.getBodyLarge(), textColor));
            // The provided text style is visible only inside this provide call; content composed
            // outside it does not see the binding.
            CompositionLocalKt.CompositionLocalProvider(binding, (Function2) ComposableLambdaKt.rememberComposableLambda(-2090366852, true, new ScreenContentLambda(0, this.content), composer, 54), composer, 56);
        }
        return Unit.INSTANCE;
    }
}
