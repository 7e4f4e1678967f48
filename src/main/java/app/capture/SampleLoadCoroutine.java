/*
 * Applies a Config to a MainActivity through ActivityHelpers.applyConfig when run and returns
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

    public SampleLoadCoroutine(MainActivity mainActivity, Config config2, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.config = config2;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((SampleLoadCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new SampleLoadCoroutine(this.activity, this.config, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        // Unlike the download and save blocks, a failure from applyConfig is not caught here and
        // propagates to the caller.
        return ActivityHelpers.applyConfig(this.activity, this.config);
    }
}
