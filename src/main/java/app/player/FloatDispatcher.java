/*
 * Calls PlayerScreenKt.SeekSkipButton with the stored kind and scale, the K.m_2 first argument and
 * K.d_2.Y of the flags with bit 0 set.
 */
package app.player;

public final class FloatDispatcher implements o2.e_2 {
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
        K.m_2 composer = (K.m_2) obj;
        ((Integer) obj2).getClass();
        int iUpdateChangedFlags = K.d_2.Y(this.flags | 1);
        PlayerScreenKt.SeekSkipButton(this.kind, this.scale, (K.m_2) composer, iUpdateChangedFlags);
        return c2.q_2.a;
    }
}
