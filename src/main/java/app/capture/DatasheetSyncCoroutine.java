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

    public DatasheetSyncCoroutine(Activity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        DatasheetSyncCoroutine coroutine = (DatasheetSyncCoroutine) create(scope, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        return new DatasheetSyncCoroutine(this.activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failure value passed in is rethrown before logout is attempted.
        ResultKt.throwOnFailure(result);
        new ApiClient(this.activity).logout();
        return Unit.INSTANCE;
    }
}
