/*
 * Holds the two RootComposable instances wrapped as keyed composable lambdas, created once when
 * the class loads.
 */
package app.guide.cache;

public abstract class ComposableLambdas {

    public static final S.b_2 rootComposable = new S.b_2(-1564127228, RootComposable.rootLambda, false);

    public static final S.b_2 themeComposable = new S.b_2(-535760042, RootComposable.themeLambda, false);
}
