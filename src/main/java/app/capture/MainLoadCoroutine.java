/*
 * Runs ActivityHelpers.downloadRelease for a MainActivity and an AppRelease as a resumable block.
 * It returns the outcome as a Result, whether the download succeeded or threw. invoke builds a
 * copy bound to the continuation through create and starts it at invokeSuspend with Unit.INSTANCE.
 */
package app.capture;

import app.api.AppRelease;
import app.helpers.ActivityHelpers;
import dk.lorrivex.capture.MainActivity;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class MainLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final MainActivity activity;
    public final AppRelease release;

    public MainLoadCoroutine(MainActivity activity, AppRelease release, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.release = release;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((MainLoadCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        MainLoadCoroutine coroutine = new MainLoadCoroutine(this.activity, this.release, continuation);
        coroutine.scope = scope;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        Object outcome;
        try {
            outcome = ActivityHelpers.downloadRelease(activity, release);
        } catch (Throwable error) {
            outcome = ResultKt.createFailure(error);
        }
        return outcome;
    }
}
