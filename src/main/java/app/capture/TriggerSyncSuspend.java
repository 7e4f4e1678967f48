/*
 * Coroutine body that builds a new ApiClient for the settings activity, calls logout on it and
 * finishes with Unit. Nothing is caught, so anything that logout throws propagates out of
 * invokeSuspend and out of invoke.
 */
package app.capture;

import app.api.ApiClient;
import kotlin.coroutines.Continuation;
import kotlin.Unit;
import dk.lorrivex.capture.SettingsActivity;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class TriggerSyncSuspend
extends SuspendLambda
implements Function2<Object, Object, Object> {

    public final SettingsActivity activity;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        TriggerSyncSuspend coroutine = (TriggerSyncSuspend) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        // The value returned by invokeSuspend is dropped, and invoke always hands back Unit.
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new TriggerSyncSuspend(activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CameraUtils.throwIfFailure(result);
        new ApiClient(activity).logout();
        return Unit.INSTANCE;
    }

    public TriggerSyncSuspend(SettingsActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }
}
