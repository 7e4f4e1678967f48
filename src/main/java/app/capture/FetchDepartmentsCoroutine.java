/*
 * Suspend block that asks ApiClient for the datasheets of the activity's current department. Like
 * the other blocks in this package, invoke creates a fresh instance holding the scope and runs its
 * body once. The result is an Outcome holding either the value from getDatasheets or a Failure for
 * any Throwable, including an unset department.
 */
package app.capture;

import app.api.ApiClient;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import dk.lorrivex.capture.DatasheetsActivity;

public final class FetchDepartmentsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final DatasheetsActivity activity;

    public FetchDepartmentsCoroutine(DatasheetsActivity datasheetsActivity, Continuation continuation) {
        super(2, continuation);
        this.activity = datasheetsActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope taskScope = (CoroutineScope) obj;
        return ((FetchDepartmentsCoroutine) create(taskScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        FetchDepartmentsCoroutine fetchDepartmentsCoroutine = new FetchDepartmentsCoroutine(this.activity, continuation);
        fetchDepartmentsCoroutine.scope = obj;
        return fetchDepartmentsCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown rather than wrapped.
        ResultKt.throwOnFailure(obj);
        CoroutineScope taskScope = (CoroutineScope) this.scope;
        DatasheetsActivity datasheetsActivity = this.activity;
        try {
            ApiClient apiClient = new ApiClient(datasheetsActivity);
            String str = datasheetsActivity.department;
            // The department is read when the block runs, not when it is created, so a department
            // changed in between is the one used.
            if (str != null) {
                obj = apiClient.getDatasheets(str);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("department");
                throw null;
            }
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        return obj;
    }
}
