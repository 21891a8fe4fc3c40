/*
 * Provides three shared invokable instances, one per kind, each taking a composer and a flags
 * number. All three test the low two bits of flags; when they equal 2 and the composer, cast to
 * K.q_2, reports B() true, they call P(). Kind 0 does nothing more. Kinds 1 and 2 otherwise pass a
 * fixed four-bullet string and ColorTokens.textMuted to H.L_2.b.
 */
package app.player;

import theme.ColorTokens;

public final class ComposableLambdaFactory implements o2.e_2 {
    public final int kind;

    public ComposableLambdaFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg, Object flags) {
        K.m_2 composer;
        K.q_2 composerImpl;

        switch (kind) {
            case 0: {
                composer = (K.m_2) arg;
                // Example: flags 6 gives 6 & 3 = 2, so B() is checked; flags 7 gives 3, and the
                // check is skipped. For this kind, both outcomes return the same value with no
                // other call.
                if ((((Number) flags).intValue() & 3) == 2) {
                    composerImpl = (K.q_2) composer;
                    if (composerImpl.B()) {
                        composerImpl.P();
                    }
                }
                return c2.q_2.a;
            }
            case 1: {
                composer = (K.m_2) arg;
                // The && short-circuits, so composerImpl is only assigned and B() only called when
                // the low bits equal 2. Flags 2 with B() false falls to the else branch.
                if ((((Number) flags).intValue() & 3) == 2 && (composerImpl = (K.q_2) composer).B()) {
                    composerImpl.P();
                } else {
                    H.L_2.b("••••", null, ColorTokens.textMuted, 0L, null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer, 390, 0, 131066);
                }

                return c2.q_2.a;
            }
            default: {
                composer = (K.m_2) arg;
                if ((((Number) flags).intValue() & 3) == 2 && (composerImpl = (K.q_2) composer).B()) {
                    composerImpl.P();
                } else {
                    H.L_2.b("••••", null, ColorTokens.textMuted, 0L, null, null, null, 0L, null, null, 0L, 0,
                            false, 0, 0, null, null, composer, 390, 0, 131066);
                }

                return c2.q_2.a;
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
