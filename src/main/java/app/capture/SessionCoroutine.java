/*
 * Applies a Config to the auto-capture activity through ActivityHelpers.loadLogo, run as a
 * coroutine body. invoke creates a fresh instance and runs invokeSuspend immediately, returning
 * whatever loadLogo returns.
 */
package app.capture;

import app.api.Config;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import app.helpers.ActivityHelpers;
import kotlin.Unit;
import dk.lorrivex.capture.AutoCaptureActivity;

public final class SessionCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AutoCaptureActivity activity;
    public final Config config;

    public SessionCoroutine(AutoCaptureActivity activity, Config config, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SessionCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // The scope passed as value is not kept, since the body never uses it.
        return new SessionCoroutine(this.activity, this.config, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CameraUtils.throwIfFailure(obj);
        Config config = this.config;
        // The result is returned as is, not wrapped in a Result, and exceptions from loadLogo
        // propagate to the caller.
        return ActivityHelpers.loadLogo(activity, config);
    }
}
