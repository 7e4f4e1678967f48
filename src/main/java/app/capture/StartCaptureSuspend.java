/*
 * Coroutine body that calls ActivityHelpers.fetchConfig for a capture service and returns the
 * result. A thrown error is not turned into null, as it is in FetchSettingsSuspend. It comes back
 * as the value from CameraUtils.failure, so callers get either fetchConfig's result or that
 * failure object.
 */
package app.capture;

import kotlin.coroutines.Continuation;
import kotlin.Unit;
import dk.lorrivex.capture.CaptureService;
import kotlin.jvm.functions.Function2;
import app.helpers.ActivityHelpers;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class StartCaptureSuspend
extends SuspendLambda
implements Function2<Object, Object, Object> {
    public final CaptureService service;
    public Object scope;

    public StartCaptureSuspend(CaptureService service, Continuation continuation) {
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((StartCaptureSuspend) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // create stores the given scope in the new copy, and invoke runs that copy at once with
        // Unit as the resume value.
        StartCaptureSuspend coroutine = new StartCaptureSuspend(service, continuation);
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CameraUtils.throwIfFailure(obj);
        CaptureService service = this.service;
        Object outcome;
        try {
            outcome = ActivityHelpers.fetchConfig(service);
        } catch (Throwable throwable) {
            outcome = CameraUtils.failure(throwable);
        }
        return outcome;
    }
}
