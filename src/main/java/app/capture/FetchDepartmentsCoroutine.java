/*
 * Suspend block that asks ApiClient for the datasheets of the activity's current department. Like
 * the other blocks in this package, invoke creates a fresh instance holding the scope and runs its
 * body once. The result is an Outcome holding either the value from getDatasheets or a Failure for
 * any Throwable, including an unset department.
 */
package app.capture;

import app.api.ApiClient;
import app.context.Resumable;
import app.core.NoValue;
import app.core.Outcome;
import app.coroutines.SuspendLambdaBase;
import app.functions.TwoArgFunction;
import app.lang.NullChecks;
import app.tasks.TaskScope;

import dk.lorrivex.capture.DatasheetsActivity;

public final class FetchDepartmentsCoroutine extends SuspendLambdaBase implements TwoArgFunction {
    public Object scope;
    public final DatasheetsActivity activity;

    public FetchDepartmentsCoroutine(DatasheetsActivity datasheetsActivity, Resumable continuation) {
        super(2, continuation);
        this.activity = datasheetsActivity;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TaskScope taskScope = (TaskScope) obj;
        return ((FetchDepartmentsCoroutine) create((Resumable) obj2, taskScope)).invokeSuspend(NoValue.instance);
    }

    @Override
    public final Resumable create(Resumable continuation, Object obj) {
        FetchDepartmentsCoroutine fetchDepartmentsCoroutine = new FetchDepartmentsCoroutine(this.activity, continuation);
        fetchDepartmentsCoroutine.scope = obj;
        return fetchDepartmentsCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown rather than wrapped.
        ResultUtilsKt.throwIfFailure(obj);
        TaskScope taskScope = (TaskScope) this.scope;
        DatasheetsActivity datasheetsActivity = this.activity;
        try {
            ApiClient apiClient = new ApiClient(datasheetsActivity);
            String str = datasheetsActivity.department;
            // The department is read when the block runs, not when it is created, so a department
            // changed in between is the one used.
            if (str != null) {
                obj = apiClient.getDatasheets(str);
            } else {
                NullChecks.throwUninitialized("department");
                throw null;
            }
        } catch (Throwable th) {
            obj = ResultUtilsKt.failure(th);
        }
        return new Outcome(obj);
    }
}
