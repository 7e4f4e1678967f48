/*
 * Runs ActivityHelpers.saveMainState for a MainActivity inside a resumable block. It returns the
 * outcome in W0.e_2, holding either the call's value or a failure built from what it threw. d
 * copies the block through g for the given continuation and starts it at i.
 */
package app.capture;

import app.helpers.ActivityHelpers;
import dk.lorrivex.capture.MainActivity;

public final class MainSaveCoroutine extends b1.g_2 implements h1.p_2 {
    public Object scope;
    public final MainActivity activity;

    public MainSaveCoroutine(MainActivity mainActivity, Z0.d_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        return ((MainSaveCoroutine) g((Z0.d_2) obj2, obj)).i(W0.h_2.a);
    }

    @Override
    public final Z0.d_2 g(Z0.d_2 continuation, Object obj) {
        MainSaveCoroutine mainSaveCoroutine = new MainSaveCoroutine(this.activity, continuation);
        mainSaveCoroutine.scope = obj;
        return mainSaveCoroutine;
    }

    @Override
    public final Object i(Object obj) {
        ResultUtilsKt.throwIfFailure(obj);
        MainActivity mainActivity = this.activity;
        Object result;
        try {
            result = ActivityHelpers.saveMainState(mainActivity);
        } catch (Throwable error) {
            result = ResultUtilsKt.createFailure(error);
        }
        return new W0.e_2(result);
    }
}
