/*
 * Builds one S.b_2 around the shared FIRST_LAMBDA at class initialisation and exposes it for
 * reuse.
 */
package app.player;

public abstract class PrimaryLambdaHolder {
    public static final S.b_2 primaryLambda;

    static {
        ComposableLambdaFactory factory = ComposableLambdaFactory.FIRST_LAMBDA;
        primaryLambda = new S.b_2(-958737190, factory, false);
    }


}
