/*
 * Calls PlayerScreenKt.SeekSkipButton with the stored kind and scale, the Composer first argument and
 * RecomposeScopeImplKt.updateChangedFlags of the flags with bit 0 set.
 */
package app.player;

import androidx.compose.runtime.Composer;
import kotlin.jvm.functions.Function2;
import androidx.compose.runtime.RecomposeScopeImplKt;
import kotlin.Unit;

public final class FloatDispatcher implements Function2 {
    public final int kind;
    public final float scale;
    public final int flags;

    /**
     * Here kind comes first in the constructor's int arguments, and it is passed on to
     * SeekSkipButton rather than selecting a branch.
     */
    public FloatDispatcher(float f, int i, int i2) {
        this.kind = i;
        this.scale = f;
        this.flags = i2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        int iUpdateChangedFlags = RecomposeScopeImplKt.updateChangedFlags(this.flags | 1);
        PlayerScreenKt.SeekSkipButton(this.kind, this.scale, (Composer) composer, iUpdateChangedFlags);
        return Unit.INSTANCE;
    }
}
