/*
 * Runs ApiClient.logout for the stored activity reference when executed. d makes a fresh copy
 * through g, bound to the given continuation, runs it with W0.h_2.a and always returns that value.
 */
package app.capture;

import app.api.ApiClient;

public final class DatasheetSyncCoroutine extends b1.g_2 implements h1.p_2 {
    public final h.i activity;

    public DatasheetSyncCoroutine(h.i activityRef, Z0.d_2 continuation) {
        super(2, continuation);
        this.activity = activityRef;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        DatasheetSyncCoroutine coroutine = (DatasheetSyncCoroutine) g((Z0.d_2) obj2, obj);
        W0.h_2 unit = W0.h_2.a;
        coroutine.i(unit);
        return unit;
    }

    @Override
    public final Z0.d_2 g(Z0.d_2 continuation, Object obj) {
        return new DatasheetSyncCoroutine(this.activity, continuation);
    }

    @Override
    public final Object i(Object obj) {
        // A failure value passed in is rethrown before logout is attempted.
        ResultUtilsKt.throwIfFailure(obj);
        new ApiClient(this.activity).logout();
        return W0.h_2.a;
    }
}
