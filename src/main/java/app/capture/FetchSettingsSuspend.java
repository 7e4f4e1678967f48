package app.capture;

import app.api.ApiClient;
import app.context.Continuation;
import core.Failure;
import core.Unit;
import coroutines.CoroutineScope;
import dk.lorrivex.capture.CaptureService;
import functions.TwoArgFunction;
import intrinsics.IntrinsicsKt;
import suspend.SuspendLambdaBase;

public final class FetchSettingsSuspend
extends SuspendLambdaBase
implements TwoArgFunction {

    public final CaptureService service;
    public Object scope;

    public FetchSettingsSuspend(CaptureService captureService, Continuation continuation) {
        super(2, continuation);
        this.service = captureService;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((FetchSettingsSuspend) create((Continuation)continuation, (CoroutineScope)scope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object value) {
        FetchSettingsSuspend fetchSettingsSuspend = new FetchSettingsSuspend(
                this.service, continuation);
        fetchSettingsSuspend.scope = value;
        return fetchSettingsSuspend;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CameraUtils.throwIfFailure(obj);
        final CoroutineScope pScope = (CoroutineScope) this.scope;
        CaptureService service = this.service;
        Object rawResult;
        try {
            ApiClient apiClient = service.api;
            if (apiClient == null) {
                IntrinsicsKt.throwUninitializedProperty("api");
                throw null;
            }
            AppSettings appSettings = service.settings;
            if (appSettings == null) {
                IntrinsicsKt.throwUninitializedProperty("settings");
                throw null;
            }
            rawResult = apiClient.sendHeartbeat(appSettings.intervalSeconds(), true);
        } catch (Throwable throwable) {
            rawResult = CameraUtils.failure(throwable);
        }
        return (!(rawResult instanceof Failure) ? rawResult : null);
    }
}
