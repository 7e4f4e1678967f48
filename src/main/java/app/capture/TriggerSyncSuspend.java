package app.capture;

import app.api.ApiClient;
import app.context.Continuation;
import core.Unit;
import coroutines.CoroutineScope;
import dk.lorrivex.capture.SettingsActivity;
import functions.TwoArgFunction;
import suspend.SuspendLambdaBase;

public final class TriggerSyncSuspend
extends SuspendLambdaBase
implements TwoArgFunction {

    public final SettingsActivity activity;

    @Override
    public final Object invoke(Object scope, Object continuation) {
        TriggerSyncSuspend triggerSyncSuspend = (TriggerSyncSuspend) create((Continuation) continuation, (CoroutineScope) scope);
        Unit unit = Unit.INSTANCE;
        triggerSyncSuspend.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Continuation continuation, Object obj) {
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
