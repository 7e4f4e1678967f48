/*
 * Runs ActivityHelpers.fetchConfig for the auto-capture activity as a one-shot coroutine body and
 * returns the outcome wrapped in a Result. invoke copies the lambda through create, keeps the
 * scope in scope, and runs invokeSuspend straight away. Nothing suspends, so the Result is the
 * direct return value. An exception thrown by the check is caught and stored as a failure inside
 * the Result instead of propagating.
 */
package app.capture;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.helpers.ActivityHelpers;
import kotlin.Unit;
import dk.lorrivex.capture.AutoCaptureActivity;

public final class CameraCheckCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final AutoCaptureActivity activity;

    public CameraCheckCoroutine(AutoCaptureActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((CameraCheckCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each run gets a fresh instance, so the original lambda can be invoked again.
        CameraCheckCoroutine coroutine = new CameraCheckCoroutine(this.activity, continuation);
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CameraUtils.throwIfFailure(obj);
        AutoCaptureActivity activity = this.activity;
        Object outcome;
        try {
            outcome = ActivityHelpers.fetchConfig(activity);
        } catch (Throwable error) {
            outcome = CameraUtils.failure(error);
        }
        return outcome;
    }
}
