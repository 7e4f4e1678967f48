/*
 * Coroutine body that sends one heartbeat for a capture service, passing the configured interval
 * in seconds and the flag true. Reading the api or settings, or sending, can throw; any throwable
 * is caught and turned into a failure value. A failure is handed back as null, so the caller gets
 * either the heartbeat call's return value or null.
 */
package app.capture;

import app.api.ApiClient;
import kotlin.coroutines.Continuation;
import kotlin.Result.Failure;
import kotlin.Unit;
import dk.lorrivex.capture.CaptureService;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class FetchSettingsSuspend
extends SuspendLambda
implements Function2<Object, Object, Object> {

    public final CaptureService service;
    public Object scope;

    public FetchSettingsSuspend(CaptureService service, Continuation continuation) {
        super(2, continuation);
        this.service = service;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Builds a fresh copy bound to the given scope and runs it at once with Unit as the resume
        // value.
        return ((FetchSettingsSuspend) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        FetchSettingsSuspend coroutine = new FetchSettingsSuspend(
                this.service, continuation);
        coroutine.scope = value;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CameraUtils.throwIfFailure(obj);
        CaptureService service = this.service;
        Object outcome;
        try {
            ApiClient api = service.api;
            // An unset api or settings throws UninitializedPropertyAccessException inside the try,
            // so it is caught like any other error and ends as null instead of escaping.
            if (api == null) {
                Intrinsics.throwUninitializedPropertyAccessException("api");
                throw null;
            }
            AppSettings settings = service.settings;
            if (settings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            outcome = api.sendHeartbeat(settings.getIntervalSeconds(), true);
        } catch (Throwable throwable) {
            outcome = CameraUtils.failure(throwable);
        }
        return (!(outcome instanceof Failure) ? outcome : null);
    }
}
