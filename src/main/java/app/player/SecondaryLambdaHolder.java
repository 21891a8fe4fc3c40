/*
 * Builds one S.b_2 around the shared SECOND_LAMBDA at class initialisation and exposes it for
 * reuse.
 */
package app.player;

public abstract class SecondaryLambdaHolder {
    public static final S.b_2 secondaryLambda;

    static {
        ComposableLambdaFactory factory = ComposableLambdaFactory.SECOND_LAMBDA;
        secondaryLambda = new S.b_2(929513036, factory, false);
    }



}
