/*
 * Content of the box that ThemePreview places: it runs ScreenContentLambda variant 1, which
 * composes the theme's content.
 */
package theme;

import androidx.compose.foundation.layout.BoxScope;
import androidx.compose.runtime.Composer;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function3;

public final class PreviewContent implements Function3<BoxScope, Composer, Integer, Unit> {
    public final Function2 content;

    public PreviewContent(Function2 content) {
        this.content = content;
    }

    @Override
    public final Unit invoke(BoxScope scope, Composer composer, Integer changed) {
        return new ScreenContentLambda(1, this.content).invoke(composer, 0);
    }
}
