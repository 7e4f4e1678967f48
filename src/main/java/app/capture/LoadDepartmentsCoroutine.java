/*
 * Suspend block that fetches, through ApiClient, the choices for one datasheet of the activity's
 * current department. invoke builds a fresh instance through create, storing the scope, and runs
 * its body once with NoValue as the resumed value. The result is the choices object, or null when
 * anything fails, including an unset department, because that check sits inside the try.
 */
package app.capture;

import app.api.ApiClient;
import app.api.DatasheetInfo;
import app.context.Resumable;
import app.core.Failure;
import app.core.NoValue;
import app.coroutines.SuspendLambdaBase;
import app.functions.TwoArgFunction;
import app.lang.NullChecks;
import app.tasks.TaskScope;

import dk.lorrivex.capture.DatasheetsActivity;

public final class LoadDepartmentsCoroutine extends SuspendLambdaBase implements TwoArgFunction {
    public Object scope;
    public final DatasheetsActivity activity;
    public final DatasheetInfo departmentData;

    public LoadDepartmentsCoroutine(DatasheetsActivity datasheetsActivity, DatasheetInfo datasheetInfo, Resumable continuation) {
        super(2, continuation);
        this.activity = datasheetsActivity;
        this.departmentData = datasheetInfo;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        TaskScope taskScope = (TaskScope) obj;
        // Each call runs a new instance, so launching the same block more than once shares no
        // state between runs.
        return ((LoadDepartmentsCoroutine) create((Resumable) obj2, taskScope)).invokeSuspend(NoValue.instance);
    }

    @Override
    public final Resumable create(Resumable continuation, Object obj) {
        LoadDepartmentsCoroutine loadDepartmentsCoroutine = new LoadDepartmentsCoroutine(this.activity, this.departmentData, continuation);
        loadDepartmentsCoroutine.scope = obj;
        return loadDepartmentsCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown before any work starts.
        ResultUtilsKt.throwIfFailure(obj);
        TaskScope taskScope = (TaskScope) this.scope;
        DatasheetsActivity datasheetsActivity = this.activity;
        DatasheetInfo datasheetInfo = this.departmentData;
        Object choices;
        try {
            ApiClient apiClient = new ApiClient(datasheetsActivity);
            String str = datasheetsActivity.department;
            if (str == null) {
                NullChecks.throwUninitialized("department");
                throw null;
            }
            choices = apiClient.getChoices(str, datasheetInfo.id);
        } catch (Throwable th) {
            choices = ResultUtilsKt.failure(th);
        }
        // Errors are not passed on: any Failure becomes null, so the caller only learns whether
        // choices arrived.
        return !(choices instanceof Failure) ? choices : null;
    }
}
