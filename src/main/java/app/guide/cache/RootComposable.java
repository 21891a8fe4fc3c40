/*
 * Holds two composable lambdas chosen by rcRow: 0 renders MainScreenKt.HomeRoute, and any other value
 * renders ThemedContent. Both skip their group when the low two bits of the changed argument equal 2
 * and the composer allows skipping. ComposableLambdas wraps each shared instance under a fixed
 * key.
 */
package app.guide.cache;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.internal.ComposableLambda;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import theme.ThemeKt;

public final class RootComposable implements Function2 {

    public final int rcRow;
    public static final RootComposable rootLambda = new RootComposable(0);
    public static final RootComposable themeLambda = new RootComposable(1);

    public RootComposable(int rcRow) {
        this.rcRow = rcRow;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.rcRow) {
            case 0:
                // Runs the content unless the changed bits say nothing changed and the composer
                // can skip.
                if ((((Number) obj2).intValue() & 3) != 2 || !((Composer) obj).getSkipping()) {
                    MainScreenKt.HomeRoute(null, (Composer) obj, 0, 1);
                } else {
                    ((Composer) obj).skipToGroupEnd();
                }
                return Unit.INSTANCE;
            default:
                if ((((Number) obj2).intValue() & 3) != 2 || !((Composer) obj).getSkipping()) {
                    ComposableLambda content = ComposableLambdas.rootComposable;
                    ThemeKt.ThemedContent(content, (Composer) obj, 6);
                } else {
                    ((Composer) obj).skipToGroupEnd();
                }
                return Unit.INSTANCE;
        }
    }
}
