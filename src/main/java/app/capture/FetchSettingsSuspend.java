package app.capture;

import app.api.ApiClient;
import kotlin.coroutines.Continuation;
import kotlin.Result.Failure;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import dk.lorrivex.capture.CaptureService;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.jvm.internal.SuspendLambda;

public final class FetchSettingsSuspend
extends SuspendLambda
implements Function2<Object, Object, Object> {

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
    public final Continuation create(Object value, Continuation continuation) {
        return create(continuation, value);
    }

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
                Intrinsics.throwUninitializedPropertyAccessException("api");
                throw null;
            }
            AppSettings appSettings = service.settings;
            if (appSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            rawResult = apiClient.sendHeartbeat(appSettings.getIntervalSeconds(), true);
        } catch (Throwable throwable) {
            rawResult = CameraUtils.failure(throwable);
        }
        return (!(rawResult instanceof Failure) ? rawResult : null);
    }
}
