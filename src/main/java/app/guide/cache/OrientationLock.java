/*
 * Coroutine body that sets the requested screen orientation of the hosting Activity unless
 * keepOrientation is true. invoke creates a fresh instance with the same settings for the given
 * continuation and runs the body at once; nothing suspends.
 */
package app.guide.cache;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;

public final class OrientationLock extends kotlin.coroutines.jvm.internal.SuspendLambda implements kotlin.jvm.functions.Function2<Object, Object, Object> {

    public final boolean keepOrientation;
    public final Context context;
    public final boolean landscape;

    public OrientationLock(boolean keepOrientation, Context context, boolean landscape, kotlin.coroutines.Continuation continuation) {
        super(2, continuation);
        this.keepOrientation = keepOrientation;
        this.context = context;
        this.landscape = landscape;
    }

    @Override
    public final kotlin.coroutines.Continuation create(Object obj, kotlin.coroutines.Continuation continuation) {
        return new OrientationLock(this.keepOrientation, this.context, this.landscape, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        OrientationLock lock = (OrientationLock) create((kotlinx.coroutines.CoroutineScope) obj, (kotlin.coroutines.Continuation) obj2);
        kotlin.Unit unit = kotlin.Unit.INSTANCE;
        lock.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        Activity activity;
        kotlin.ResultKt.throwOnFailure(obj);
        // Only an Activity context can change orientation; any other context, or keepOrientation
        // set to true, leaves the orientation untouched.
        if (!this.keepOrientation && (activity = this.context instanceof Activity ? (Activity) this.context : null) != null) {
            // landscape requests 6, otherwise 13; for example landscape=false with
            // keepOrientation=false and an Activity context requests 13.
            activity.setRequestedOrientation(this.landscape ? ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
        }
        return kotlin.Unit.INSTANCE;
    }
}
