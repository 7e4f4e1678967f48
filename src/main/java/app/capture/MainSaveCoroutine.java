/*
 * Runs ActivityHelpers.fetchConfig for a MainActivity inside a resumable block. It returns the
 * outcome as a Result, holding either the call's value or a failure built from what it threw.
 * invoke copies the block through create for the given continuation and starts it at invokeSuspend.
 */
package app.capture;

import app.helpers.ActivityHelpers;
import dk.lorrivex.capture.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class MainSaveCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final MainActivity activity;

    public MainSaveCoroutine(MainActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MainSaveCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        MainSaveCoroutine coroutine = new MainSaveCoroutine(this.activity, continuation);
        coroutine.scope = scope;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Object outcome;
        try {
            outcome = ActivityHelpers.fetchConfig(activity);
        } catch (Throwable error) {
            outcome = ResultKt.createFailure(error);
        }
        return outcome;
    }
}
