/*
 * Applies a Config to a MainActivity through ActivityHelpers.applyConfig when run and returns
 * whatever that call returns. d creates a copy bound to the continuation through g and runs it
 * with W0.h_2.a.
 */
package app.capture;

import app.api.Config;
import app.helpers.ActivityHelpers;
import dk.lorrivex.capture.MainActivity;

public final class SampleLoadCoroutine extends b1.g_2 implements h1.p_2 {
    public final MainActivity activity;
    public final Config config;

    public SampleLoadCoroutine(MainActivity mainActivity, Config config2, Z0.d_2 continuation) {
        super(2, continuation);
        this.activity = mainActivity;
        this.config = config2;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        return ((SampleLoadCoroutine) g((Z0.d_2) obj2, obj)).i(W0.h_2.a);
    }

    @Override
    public final Z0.d_2 g(Z0.d_2 continuation, Object obj) {
        return new SampleLoadCoroutine(this.activity, this.config, continuation);
    }

    @Override
    public final Object i(Object obj) {
        ResultUtilsKt.throwIfFailure(obj);
        // Unlike the download and save blocks, a failure from applyConfig is not caught here and
        // propagates to the caller.
        return ActivityHelpers.applyConfig(this.activity, this.config);
    }
}
