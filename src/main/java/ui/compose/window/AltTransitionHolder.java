/*
 * Holds one shared keyed composable lambda wrapping DefaultContentLambdas.secondary, created once
 * when the class loads.
 */
package ui.compose.window;

public abstract class AltTransitionHolder {

    public static final S.b_2 transition = new S.b_2(-1131826196, DefaultContentLambdas.secondary, false);
}
