/*
 * Suspend block that downloads one datasheet of the activity's current department into a given
 * file through ApiClient.downloadDatasheet. invoke creates a fresh copy bound to the continuation
 * and scope and runs it once. Download problems do not escape the body: it returns an Outcome
 * holding NoValue on success, or the Failure built from the caught Throwable.
 */
package app.capture;

import app.api.ApiClient;
import app.api.DatasheetInfo;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.CoroutineScope;

import dk.lorrivex.capture.DatasheetsActivity;

import java.io.File;
import java.util.Map;

public final class ExportCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final boolean append;
    public final DatasheetsActivity activity;
    /**
     * values holds the Map passed to the constructor; create casts it back when copying.
     */
    public final Object values;
    public final String fileName;
    public final DatasheetInfo departmentData;
    public final File file;
    public Object scope;

    public ExportCoroutine(DatasheetsActivity datasheetsActivity, DatasheetInfo datasheetInfo, String str, Map map, boolean z, File file, Continuation continuation) {
        super(2, continuation);
        this.activity = datasheetsActivity;
        this.departmentData = datasheetInfo;
        this.fileName = str;
        this.values = map;
        this.append = z;
        this.file = file;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        CoroutineScope taskScope = (CoroutineScope) obj;
        return ((ExportCoroutine) create(taskScope, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        // The copy gets every field except scope, which is set next from the caller's argument.
        ExportCoroutine exportCoroutine = new ExportCoroutine(this.activity, this.departmentData, this.fileName, (Map) this.values, this.append, this.file, continuation);
        exportCoroutine.scope = obj;
        return exportCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        // A failed resume value is rethrown instead of being wrapped in the Outcome.
        ResultKt.throwOnFailure(obj);
        CoroutineScope taskScope = (CoroutineScope) this.scope;
        DatasheetsActivity datasheetsActivity = this.activity;
        DatasheetInfo datasheetInfo = this.departmentData;
        String str = this.fileName;
        Object obj2 = this.values;
        File file = this.file;
        try {
            ApiClient apiClient = new ApiClient(datasheetsActivity);
            String str2 = datasheetsActivity.department;
            if (str2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("department");
                throw null;
            }
            // Department, sheet id, fileName, the value map, append and file go to
            // downloadDatasheet in this order; an unset department throws inside the try and ends
            // as a Failure.
            apiClient.downloadDatasheet(str2, datasheetInfo.id, str, (Map) obj2, this.append, file);
            obj = Unit.INSTANCE;
        } catch (Throwable th) {
            obj = ResultKt.createFailure(th);
        }
        // Because of the Outcome wrapper, the caller can tell success from failure without
        // catching an exception.
        return obj;
    }
}
