/*
 * Provides three shared invokable instances, one per kind, each taking a composer and a flags
 * number. All three test the low two bits of flags; when they equal 2 and the composer, cast to
 * ComposerImpl, reports getSkipping() true, they call skipToGroupEnd(). Kind 0 does nothing more. Kinds 1 and 2 otherwise pass a
 * fixed four-bullet string and ColorTokens.onError to PinPlaceholderText (material3 Text).
 */
package app.player;

import theme.ColorTokens;
import androidx.compose.runtime.ComposerImpl;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.Composer;
import kotlin.Unit;

public final class ComposableLambdaFactory implements Function2 {
    public final int kind;

    public ComposableLambdaFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        Composer composer;
        ComposerImpl composerImpl;

        switch (kind) {
            case 0: {
                composer = (Composer) arg;
                // Example: flags 6 gives 6 & 3 = 2, so getSkipping() is checked; flags 7 gives 3, and the
                // check is skipped. For this kind, both outcomes return the same value with no
                // other call.
                if ((((Number) flags).intValue() & 3) == 2) {
                    composerImpl = (ComposerImpl) composer;
                    if (composerImpl.getSkipping()) {
                        composerImpl.skipToGroupEnd();
                    }
                }
                return Unit.INSTANCE;
            }
            case 1: {
                composer = (Composer) arg;
                // The && short-circuits, so composerImpl is only assigned and getSkipping() only called when
                // the low bits equal 2. Flags 2 with getSkipping() false falls to the else branch.
                if ((((Number) flags).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    PinPlaceholderText.PinPlaceholderText("••••", ColorTokens.onError, composer, 54);
                }

                return Unit.INSTANCE;
            }
            default: {
                composer = (Composer) arg;
                if ((((Number) flags).intValue() & 3) == 2 && (composerImpl = (ComposerImpl) composer).getSkipping()) {
                    composerImpl.skipToGroupEnd();
                } else {
                    PinPlaceholderText.PinPlaceholderText("••••", ColorTokens.onError, composer, 54);
                }

                return Unit.INSTANCE;
            }
        }
    }

    /**
     * Created once at class initialisation and referenced by the Primary, Secondary and Tertiary
     * holder classes, so no other instances are needed.
     */
    public static final ComposableLambdaFactory FIRST_LAMBDA = new ComposableLambdaFactory(0);
    public static final ComposableLambdaFactory SECOND_LAMBDA = new ComposableLambdaFactory(1);
    public static final ComposableLambdaFactory THIRD_LAMBDA = new ComposableLambdaFactory(2);
}
