/*
 * Runs ActivityHelpers.downloadRelease for a MainActivity and an AppRelease as a resumable block.
 * It returns the outcome wrapped in W0.e_2, whether the download succeeded or threw. d builds a
 * copy bound to the continuation through g and starts it at i with W0.h_2.a.
 */
package app.capture;

import app.api.AppRelease;
import app.helpers.ActivityHelpers;
import dk.lorrivex.capture.MainActivity;

public final class MainLoadCoroutine extends b1.g_2 implements h1.p_2 {
    public Object scope;
    public final MainActivity activity;
    public final AppRelease release;

    public MainLoadCoroutine(MainActivity mainActivity, AppRelease appRelease, Z0.d_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.release = appRelease;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        return ((MainLoadCoroutine) g((Z0.d_2) obj2, obj)).i(W0.h_2.a);
    }

    @Override
    public final Z0.d_2 g(Z0.d_2 continuation, Object obj) {
        MainLoadCoroutine mainLoadCoroutine = new MainLoadCoroutine(this.activity, this.release, continuation);
        mainLoadCoroutine.scope = obj;
        return mainLoadCoroutine;
    }

    @Override
    public final Object i(Object obj) {
        ResultUtilsKt.throwIfFailure(obj);
        MainActivity mainActivity = this.activity;
        AppRelease appRelease = this.release;
        Object result;
        try {
            result = ActivityHelpers.downloadRelease(mainActivity, appRelease);
        } catch (Throwable error) {
            result = ResultUtilsKt.createFailure(error);
        }
        return new W0.e_2(result);
    }
}
