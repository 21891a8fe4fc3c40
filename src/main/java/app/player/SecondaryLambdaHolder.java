/*
 * Builds one ComposableLambdaImpl around the shared SECOND_LAMBDA at class initialisation and exposes it for
 * reuse.
 */
package app.player;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class SecondaryLambdaHolder {
    public static final ComposableLambdaImpl secondaryLambda;

    static {
        ComposableLambdaFactory factory = ComposableLambdaFactory.SECOND_LAMBDA;
        secondaryLambda = new ComposableLambdaImpl(929513036, false, factory);
    }



}
