/*
 * Downloads a datasheet file on the IO dispatcher (ExportCoroutine), with the customer's logo
 * (logo=1) for the dialog's neutral button, and hands it to a viewer through the FileProvider.
 * An unauthorized error goes back to login; any other error is shown as the screen's message.
 */
package app.capture;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.core.content.FileProvider;

import app.api.DatasheetInfo;

import dk.lorrivex.capture.DatasheetsActivity;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * A hand-built suspend lambda: label 0 means the export has not started, and label 1 means it is
 * resuming after withContext. invoke builds a fresh copy through create, so each launch gets its
 * own label.
 */
public final class ExportJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DatasheetsActivity activity;
    public final DatasheetInfo datasheet;
    public final String format;
    public final Map filters;
    public final boolean includePictures;
    public final File file;
    public final boolean logo;
    public int label;

    public ExportJob(DatasheetsActivity activity, DatasheetInfo datasheet, String format, Map filters, boolean includePictures, File file, boolean logo, Continuation continuation) {
        // Arity 2 matches the scope and continuation arguments of Function2.
        super(2, continuation);
        this.activity = activity;
        this.datasheet = datasheet;
        this.format = format;
        this.filters = filters;
        this.includePictures = includePictures;
        this.file = file;
        this.logo = logo;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ExportJob) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ExportJob(activity, datasheet, format, filters, includePictures, file, logo, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        if (label == 0) {
            label = 1;
            Map params = filters;
            // The logo flag goes into a copy of filters, so the caller's map is left unchanged.
            // For example, filters {department=A} is sent as {department=A, logo=1} for this
            // request only.
            if (logo) {
                params = new LinkedHashMap(filters);
                params.put("logo", "1");
            }
            try {
                // This object is passed as the continuation. If withContext suspends, its result
                // later comes back into invokeSuspend with label 1, and the request block is
                // skipped.
                result = BuildersKt.withContext(Dispatchers.getIO(), new ExportCoroutine(activity, datasheet, format, params, includePictures, file, null), this);
            } catch (Throwable error) {
                // The body's failure comes back as a thrown exception when the IO work ends before the suspension.
                result = ResultKt.createFailure(error);
            }
            // The suspension marker is returned to the caller, and the rest of the method runs
            // only on resumption.
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        // The progress bar is hidden on both success and failure.
        activity.binding.progressBar.setVisibility(View.GONE);
        // On resumption a failed body arrives as a Result.Failure value. Both the caught path and
        // the resumed path therefore end here with the error shown and no viewer opened.
        if (result instanceof Result.Failure) {
            activity.showError(((Result.Failure) result).exception);
            return Unit.INSTANCE;
        }
        activity.binding.messageText.setVisibility(View.GONE);
        // The authority, the package name plus ".files", must match a FileProvider configured for
        // this file's directory, or getUriForFile throws.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
        // Only "xlsx" gets the spreadsheet type; every other format is labelled as PDF.
        String type = format.equals("xlsx") ? "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" : "application/pdf";
        // The read grant lets the viewing app open the content URI without access to the app's
        // files.
        activity.startActivity(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        return Unit.INSTANCE;
    }
}
