/*
 * Holds the two RootComposable instances wrapped as keyed composable lambdas, created once when
 * the class loads.
 */
package app.guide.cache;

import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class ComposableLambdas {

    public static final ComposableLambda rootComposable = new ComposableLambdaImpl(-1564127228, false, RootComposable.rootLambda);

    public static final ComposableLambda themeComposable = new ComposableLambdaImpl(-535760042, false, RootComposable.themeLambda);
}
