/*
 * Suspend block that asks ApiClient for the datasheets of the activity's current department. Like
 * the other blocks in this package, invoke creates a fresh instance holding the scope and runs its
 * body once. The result is a Result holding either the value from getDatasheets or a Failure for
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

    public FetchDepartmentsCoroutine(DatasheetsActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope taskScope = (CoroutineScope) scope;
        return ((FetchDepartmentsCoroutine) create(taskScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        FetchDepartmentsCoroutine coroutine = new FetchDepartmentsCoroutine(this.activity, continuation);
        coroutine.scope = scope;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown rather than wrapped.
        ResultKt.throwOnFailure(result);
        CoroutineScope taskScope = (CoroutineScope) this.scope;
        DatasheetsActivity activity = this.activity;
        try {
            ApiClient apiClient = new ApiClient(activity);
            String department = activity.department;
            // The department is read when the block runs, not when it is created, so a department
            // changed in between is the one used.
            if (department != null) {
                result = apiClient.getDatasheets(department);
            } else {
                Intrinsics.throwUninitializedPropertyAccessException("department");
                throw null;
            }
        } catch (Throwable error) {
            result = ResultKt.createFailure(error);
        }
        return result;
    }
}
