/*
 * Suspend block that fetches, through ApiClient, the choices for one datasheet of the activity's
 * current department. invoke builds a fresh instance through create, storing the scope, and runs
 * its body once with NoValue as the resumed value. The result is the choices object, or null when
 * anything fails, including an unset department, because that check sits inside the try.
 */
package app.capture;

import app.api.ApiClient;
import app.api.DatasheetInfo;
import kotlin.Result.Failure;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import dk.lorrivex.capture.DatasheetsActivity;

public final class LoadDepartmentsCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final DatasheetsActivity activity;
    public final DatasheetInfo departmentData;

    public LoadDepartmentsCoroutine(DatasheetsActivity datasheetsActivity, DatasheetInfo datasheetInfo, Continuation continuation) {
        super(2, continuation);
        this.activity = datasheetsActivity;
        this.departmentData = datasheetInfo;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope taskScope = (CoroutineScope) obj;
        // Each call runs a new instance, so launching the same block more than once shares no
        // state between runs.
        return ((LoadDepartmentsCoroutine) create(taskScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        LoadDepartmentsCoroutine loadDepartmentsCoroutine = new LoadDepartmentsCoroutine(this.activity, this.departmentData, continuation);
        loadDepartmentsCoroutine.scope = obj;
        return loadDepartmentsCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown before any work starts.
        ResultKt.throwOnFailure(obj);
        CoroutineScope taskScope = (CoroutineScope) this.scope;
        DatasheetsActivity datasheetsActivity = this.activity;
        DatasheetInfo datasheetInfo = this.departmentData;
        Object choices;
        try {
            ApiClient apiClient = new ApiClient(datasheetsActivity);
            String str = datasheetsActivity.department;
            if (str == null) {
                Intrinsics.throwUninitializedPropertyAccessException("department");
                throw null;
            }
            choices = apiClient.getChoices(str, datasheetInfo.id);
        } catch (Throwable th) {
            choices = ResultKt.createFailure(th);
        }
        // Errors are not passed on: any Failure becomes null, so the caller only learns whether
        // choices arrived.
        return !(choices instanceof Failure) ? choices : null;
    }
}
