/*
 * Suspend block that downloads one datasheet of the activity's current department into a given
 * file through ApiClient.downloadDatasheet. invoke creates a fresh copy bound to the continuation
 * and scope and runs it once. Download problems do not escape the body: it returns a Result
 * holding Unit on success, or the Failure built from the caught Throwable.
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
    public final boolean includePictures;
    public final DatasheetsActivity activity;
    /**
     * filters holds the Map passed to the constructor; create casts it back when copying.
     */
    public final Object filters;
    public final String format;
    public final DatasheetInfo datasheet;
    public final File file;
    public Object scope;

    public ExportCoroutine(DatasheetsActivity activity, DatasheetInfo datasheet, String format, Map filters, boolean includePictures, File file, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.datasheet = datasheet;
        this.format = format;
        this.filters = filters;
        this.includePictures = includePictures;
        this.file = file;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope taskScope = (CoroutineScope) scope;
        return ((ExportCoroutine) create(taskScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // The copy gets every field except scope, which is set next from the caller's argument.
        ExportCoroutine exportCoroutine = new ExportCoroutine(this.activity, this.datasheet, this.format, (Map) this.filters, this.includePictures, this.file, continuation);
        exportCoroutine.scope = scope;
        return exportCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        // A failed resume value is rethrown instead of being wrapped in the Result.
        ResultKt.throwOnFailure(result);
        CoroutineScope taskScope = (CoroutineScope) this.scope;
        DatasheetsActivity activity = this.activity;
        DatasheetInfo datasheet = this.datasheet;
        String format = this.format;
        Object filters = this.filters;
        File file = this.file;
        try {
            ApiClient apiClient = new ApiClient(activity);
            String department = activity.department;
            if (department == null) {
                Intrinsics.throwUninitializedPropertyAccessException("department");
                throw null;
            }
            // Department, sheet id, format, the filter map, includePictures and file go to
            // downloadDatasheet in this order; an unset department throws inside the try and ends
            // as a Failure.
            apiClient.downloadDatasheet(department, datasheet.id, format, (Map) filters, this.includePictures, file);
            result = Unit.INSTANCE;
        } catch (Throwable error) {
            result = ResultKt.createFailure(error);
        }
        // Because of the Result wrapper, the caller can tell success from failure without
        // catching an exception.
        return result;
    }
}
