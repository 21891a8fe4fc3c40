/*
 * Builds one ComposableLambdaImpl around the shared FIRST_LAMBDA at class initialisation and exposes it for
 * reuse.
 */
package app.player;

import androidx.compose.runtime.internal.ComposableLambdaImpl;

public abstract class PrimaryLambdaHolder {
    public static final ComposableLambdaImpl primaryLambda;

    static {
        ComposableLambdaFactory factory = ComposableLambdaFactory.FIRST_LAMBDA;
        primaryLambda = new ComposableLambdaImpl(-958737190, false, factory);
    }


}
