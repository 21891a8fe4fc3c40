/*
 * Coroutine body that sets the requested screen orientation of the hosting Activity unless
 * keepOrientation is true. invoke creates a fresh instance with the same settings for the given
 * continuation and runs the body at once; nothing suspends.
 */
package app.guide.cache;

import android.app.Activity;
import android.content.Context;

public final class OrientationLock extends i2.i_2 implements o2.e_2 {

    public final boolean keepOrientation;
    public final Context context;
    public final boolean landscape;

    public OrientationLock(boolean keepOrientation, Context context, boolean landscape, g2.c_2 continuation) {
        this.keepOrientation = keepOrientation;
        this.context = context;
        this.landscape = landscape;
        super(2, continuation);
    }

    @Override
    public final g2.c_2 create(Object obj, g2.c_2 continuation) {
        return new OrientationLock(this.keepOrientation, this.context, this.landscape, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        OrientationLock lock = (OrientationLock) create((v2.t) obj, (g2.c_2) obj2);
        c2.q_2 unit = c2.q_2.a;
        lock.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Activity activity;
        h2.a_2 coroutineSingletons = h2.a_2.COROUTINE_SUSPENDED;
        c2.l_2.H(obj);
        // Only an Activity context can change orientation; any other context, or keepOrientation
        // set to true, leaves the orientation untouched.
        if (!this.keepOrientation && (activity = this.context instanceof Activity ? (Activity) this.context : null) != null) {
            // landscape requests 6, otherwise 13; for example landscape=false with
            // keepOrientation=false and an Activity context requests 13.
            activity.setRequestedOrientation(this.landscape ? 6 : 13);
        }
        return c2.q_2.a;
    }
}
