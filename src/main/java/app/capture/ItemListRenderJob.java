/*
 * Loads the datasheets of the activity's department on the IO dispatcher (FetchDepartmentsCoroutine)
 * and lists them, one clickable row per sheet. An unauthorized error goes back to login; any other
 * error is shown as the screen's message.
 */
package app.capture;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.api.DatasheetInfo;

import dk.lorrivex.capture.databinding.ActivityDatasheetsBinding;

import dk.lorrivex.capture.DatasheetsActivity;
import dk.lorrivex.capture.R;

import java.util.List;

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
 * A suspend lambda with two steps, where label 0 starts the fetch and label 1 resumes after it.
 * Each invoke runs a fresh copy made by create.
 */
public final class ItemListRenderJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DatasheetsActivity activity;
    public int label;

    public ItemListRenderJob(DatasheetsActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ItemListRenderJob) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ItemListRenderJob(activity, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        if (label == 0) {
            label = 1;
            // A failure thrown before any suspension is turned into a Result.Failure here. After a
            // suspension, the failure is delivered as that same value, so one check further down
            // handles both cases.
            try {
                result = BuildersKt.withContext(Dispatchers.getIO(), new FetchDepartmentsCoroutine(activity, null), this);
            } catch (Throwable error) {
                // The body's failure comes back as a thrown exception when the IO work ends before the suspension.
                result = ResultKt.createFailure(error);
            }
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        ActivityDatasheetsBinding binding = activity.binding;
        binding.progressBar.setVisibility(View.GONE);
        // Reload is enabled again whatever the outcome, so the user can retry after an error.
        binding.reloadButton.setEnabled(true);
        if (result instanceof Result.Failure) {
            activity.showError(((Result.Failure) result).exception);
            return Unit.INSTANCE;
        }
        LinearLayout list = binding.datasheetList;
        // Clearing the list first makes a reload replace the rows instead of adding to them.
        list.removeAllViews();
        // On success the result must be a list of DatasheetInfo; any other element type fails at
        // the cast.
        for (Object item : (List) result) {
            DatasheetInfo info = (DatasheetInfo) item;
            TextView row = new TextView(activity);
            // Title on the first line, then the sample count, picture count and last date, with
            // "-" when there is no last date.
            row.setText(info.title + "\n" + activity.getString(R.string.datasheet_row_info, info.samples, info.pictures, info.last != null ? info.last : "-"));
            // The padding is in raw pixels, not density-scaled.
            row.setPadding(0, 24, 0, 24);
            row.setOnClickListener(new RowClickListener(activity, info, 0));
            list.addView(row);
        }
        // The list has already been cleared, so an empty result shows only the empty message.
        if (((List) result).isEmpty()) {
            activity.showMessage(activity.getString(R.string.datasheets_empty));
        }
        return Unit.INSTANCE;
    }
}
