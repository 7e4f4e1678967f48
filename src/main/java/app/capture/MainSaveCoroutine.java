/*
 * Runs ActivityHelpers.saveMainState for a MainActivity inside a resumable block. It returns the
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

    public MainSaveCoroutine(MainActivity mainActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((MainSaveCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        MainSaveCoroutine mainSaveCoroutine = new MainSaveCoroutine(this.activity, continuation);
        mainSaveCoroutine.scope = obj;
        return mainSaveCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        MainActivity mainActivity = this.activity;
        Object result;
        try {
            result = ActivityHelpers.saveMainState(mainActivity);
        } catch (Throwable error) {
            result = ResultKt.createFailure(error);
        }
        return result;
    }
}
