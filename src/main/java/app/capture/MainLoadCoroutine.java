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

    public MainLoadCoroutine(MainActivity mainActivity, AppRelease appRelease, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.release = appRelease;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MainLoadCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MainLoadCoroutine mainLoadCoroutine = new MainLoadCoroutine(this.activity, this.release, continuation);
        mainLoadCoroutine.scope = obj;
        return mainLoadCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MainActivity mainActivity = this.activity;
        AppRelease appRelease = this.release;
        Object result;
        try {
            result = ActivityHelpers.downloadRelease(mainActivity, appRelease);
        } catch (Throwable error) {
            result = ResultKt.createFailure(error);
        }
        return result;
    }
}
