/*
 * Builds one S.b_2 around the shared THIRD_LAMBDA at class initialisation and exposes it for
 * reuse.
 */
package app.player;

public abstract class TertiaryLambdaHolder {
    public static final S.b_2 tertiaryLambda;

    static {
        ComposableLambdaFactory factory = ComposableLambdaFactory.THIRD_LAMBDA;
        tertiaryLambda = new S.b_2(-742113955, factory, false);
    }



}
