/*
 * Runs ApiClient.logout for the stored activity reference when executed. invoke makes a fresh copy
 * through create, bound to the given continuation, runs it with Unit.INSTANCE and always returns
 * that value.
 */
package app.capture;

import android.app.Activity;
import app.api.ApiClient;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class DatasheetSyncCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Activity activity;

    public DatasheetSyncCoroutine(Activity activityRef, Continuation continuation) {
        super(2, continuation);
        this.activity = activityRef;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        DatasheetSyncCoroutine coroutine = (DatasheetSyncCoroutine) create(obj, (Continuation) obj2);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new DatasheetSyncCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failure value passed in is rethrown before logout is attempted.
        ResultKt.throwOnFailure(obj);
        new ApiClient(this.activity).logout();
        return Unit.INSTANCE;
    }
}
