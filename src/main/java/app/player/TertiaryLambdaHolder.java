/*
 * Builds one ComposableLambdaImpl around the shared THIRD_LAMBDA at class initialisation and exposes it for
 * reuse.
 */
package app.player;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class TertiaryLambdaHolder {
    public static final ComposableLambdaImpl tertiaryLambda;

    static {
        ComposableLambdaFactory factory = ComposableLambdaFactory.THIRD_LAMBDA;
        tertiaryLambda = new ComposableLambdaImpl(-742113955, false, factory);
    }



}
