/*
 * Fetches the logo of a Config through ActivityHelpers.loadLogo when run and returns
 * whatever that call returns. invoke creates a copy bound to the continuation through create and
 * runs it with Unit.INSTANCE.
 */
package app.capture;

import app.api.Config;
import app.helpers.ActivityHelpers;
import dk.lorrivex.capture.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SampleLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final MainActivity activity;
    public final Config config;

    public SampleLoadCoroutine(MainActivity activity, Config config, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.config = config;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((SampleLoadCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new SampleLoadCoroutine(this.activity, this.config, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Unlike the download and config blocks, a failure from loadLogo is not caught here and
        // propagates to the caller.
        return ActivityHelpers.loadLogo(this.activity, this.config);
    }
}
