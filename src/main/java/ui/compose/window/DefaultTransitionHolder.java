/*
 * Holds one shared keyed composable lambda wrapping DefaultContentLambdas.primary, created once
 * when the class loads.
 */
package ui.compose.window;

public abstract class DefaultTransitionHolder {

    public static final S.b_2 transition = new S.b_2(210148896, DefaultContentLambdas.primary, false);
}
