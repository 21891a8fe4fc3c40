/*
 * Composable content lambda for a TvMessage, called with a Composer and an int of flags. Variant 0
 * renders MessageActionRow with the message and onAction. Any other variant renders
 * MessageWithActions and gives it, as its action content, a nested variant-0 ContentLambda wrapped
 * by S.c_2.b, so the same message and callback reach the row.
 */
package app.player;

import androidx.compose.runtime.Composer;
import app.background.TvMessage;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import app.melito.ui.ComposeHelpers;

public final class ContentLambda implements Function2 {
    public final int variant;
    public final TvMessage message;
    public final Function1 onAction;

    public ContentLambda(int i, TvMessage tvMessage, Function1 consumer) {
        this.variant = i;
        this.message = tvMessage;
        this.onAction = consumer;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        switch (this.variant) {
            case 0:
                // The body is skipped only when the low two bits of the flags equal 2 (for example
                // 6 & 3 = 2) and composerImpl.B() returns true; in that case P() is called instead
                // of rendering.
                if ((((Number) obj2).intValue() & 3) == 2) {
                    K.q_2 composerImpl = (K.q_2) composer;
                    if (composerImpl.B()) {
                        composerImpl.P();
                        return Unit.INSTANCE;
                    }
                }
                Function1 consumer = this.onAction;
                ComposeHelpers.MessageActionRow(this.message, consumer, composer, 0);
                return Unit.INSTANCE;
            default:
                if ((((Number) obj2).intValue() & 3) == 2) {
                    K.q_2 composerImpl2 = (K.q_2) composer;
                    if (composerImpl2.B()) {
                        composerImpl2.P();
                        return Unit.INSTANCE;
                    }
                }
                TvMessage message = this.message;
                // A new inner lambda is built on every invocation, capturing the same message and
                // onAction as this one.
                ComposeHelpers.MessageWithActions(message, S.c_2.b(-198997421, new ContentLambda(0, message, this.onAction), composer), composer, 48);
                return Unit.INSTANCE;
        }
    }
}
