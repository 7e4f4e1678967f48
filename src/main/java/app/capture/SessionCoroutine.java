/*
 * Applies a Config to the auto-capture activity through ActivityHelpers.bindConfig, run as a
 * coroutine body. invoke creates a fresh instance and runs invokeSuspend immediately, returning
 * whatever bindConfig returns.
 */
package app.capture;

import app.api.Config;
import app.context.Continuation;
import app.coroutines.SuspendLambdaBase;
import app.functions.TwoArgFunction;
import app.helpers.ActivityHelpers;
import app.result.Unit;
import app.scope.CoroutineScope;
import dk.lorrivex.capture.AutoCaptureActivity;

public final class SessionCoroutine extends SuspendLambdaBase implements TwoArgFunction {
    public final AutoCaptureActivity activity;
    public final Config session;

    public SessionCoroutine(AutoCaptureActivity activity, Config session, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.session = session;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((SessionCoroutine) create((Continuation) continuation, coroutineScope)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Continuation continuation, Object value) {
        // The scope passed as value is not kept, since the body never uses it.
        return new SessionCoroutine(this.activity, this.session, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CameraUtils.throwIfFailure(obj);
        Config session = this.session;
        // The result is returned as is, not wrapped in a Result, and exceptions from bindConfig
        // propagate to the caller.
        return ActivityHelpers.bindConfig(activity, session);
    }
}
