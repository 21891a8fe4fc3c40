/*
 * Two-argument composable body whose variant picks what it emits. Variant 0 renders
 * AccentPalette.ThemePreview, and any other value invokes the content. Both honor
 * the same skip rule on the change flags.
 */
package theme;

import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScreenContentLambda implements Function2<Composer, Integer, Unit> {
    public final int variant;

    public final Function2 content;

    public ScreenContentLambda(int variant, Function2 content) {
        this.content = content;
        this.variant = variant;
    }

    @Override
    public final Unit invoke(Composer obj, Integer obj2) {
        Unit unitValue = Unit.INSTANCE;
        // obj2 carries the change flags as a Number, and obj is the composer.
        int changed = ((Number) obj2).intValue();
        switch (this.variant) {
            case 0: {
                Composer composer = obj;
                // The body is bypassed only when the low two bits of the flags equal 2 and the
                // composer reports skipping. Flags 6 give 6 & 3 = 2 and may skip, while flags 1
                // always run the body.
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    // ThemePreview receives 0 as its changed flags, so it decides for itself
                    // whether its content changed.
                    AccentPalette.ThemePreview(this.content, composer, 0);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
            default: {
                Composer composer = obj;
                if ((changed & 3) != 2 || !composer.getSkipping()) {
                    this.content.invoke(composer, (Integer) 0);
                } else {
                    composer.skipToGroupEnd();
                }
                break;
            }
        }
        // Always returns the shared Unit instance, whichever branch ran.
        return unitValue;
    }
}
