/*
 * Holds two composable lambdas chosen by rcRow: 0 renders MainScreenKt.root, and any other value
 * renders ThemedContent. Both skip through P when the low two bits of the changed argument equal 2
 * and the composer allows skipping. ComposableLambdas wraps each shared instance under a fixed
 * key.
 */
package app.guide.cache;

import theme.ThemeKt;

public final class RootComposable implements o2.e_2 {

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
                if ((((Number) obj2).intValue() & 3) != 2 || !((K.q_2) ((K.m_2) obj)).B()) {
                    MainScreenKt.root(null, (K.m_2) obj, 0);
                } else {
                    ((K.q_2) ((K.m_2) obj)).P();
                }
                return c2.q_2.a;
            default:
                if ((((Number) obj2).intValue() & 3) != 2 || !((K.q_2) ((K.m_2) obj)).B()) {
                    S.b_2 content = ComposableLambdas.rootComposable;
                    ThemeKt.ThemedContent(6, (K.m_2) obj);
                } else {
                    ((K.q_2) ((K.m_2) obj)).P();
                }
                return c2.q_2.a;
        }
    }
}
