/*
 * Suspend block that fetches, through ApiClient, the choices for one datasheet of the activity's
 * current department. invoke builds a fresh instance through create, storing the scope, and runs
 * its body once with Unit as the resumed value. The result is the choices object, or null when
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
    public final DatasheetInfo datasheet;

    public LoadDepartmentsCoroutine(DatasheetsActivity activity, DatasheetInfo datasheet, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.datasheet = datasheet;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope taskScope = (CoroutineScope) scope;
        // Each call runs a new instance, so launching the same block more than once shares no
        // state between runs.
        return ((LoadDepartmentsCoroutine) create(taskScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        LoadDepartmentsCoroutine coroutine = new LoadDepartmentsCoroutine(this.activity, this.datasheet, continuation);
        coroutine.scope = scope;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown before any work starts.
        ResultKt.throwOnFailure(result);
        CoroutineScope taskScope = (CoroutineScope) this.scope;
        DatasheetsActivity activity = this.activity;
        DatasheetInfo datasheet = this.datasheet;
        Object choices;
        try {
            ApiClient apiClient = new ApiClient(activity);
            String department = activity.department;
            if (department == null) {
                Intrinsics.throwUninitializedPropertyAccessException("department");
                throw null;
            }
            choices = apiClient.getChoices(department, datasheet.id);
        } catch (Throwable error) {
            choices = ResultKt.createFailure(error);
        }
        // Errors are not passed on: any Failure becomes null, so the caller only learns whether
        // choices arrived.
        return !(choices instanceof Failure) ? choices : null;
    }
}
