/*
 * Fetches a datasheet's filter choices on the IO dispatcher (LoadDepartmentsCoroutine) and fills
 * the export dialog's production-date and sorting spinners with them, keeping the preselected
 * values. Without choices (an error) the spinners keep what they show.
 */
package app.capture;

import android.widget.Spinner;

import app.api.DatasheetInfo;

import dk.lorrivex.capture.DatasheetsActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.Dispatchers;

/**
 * A coroutine body that fetches a datasheet's filter choices and fills two spinners with them.
 * invoke runs a fresh copy from create. That copy's invokeSuspend first switches to the IO
 * dispatcher for the choice lookup. When it resumes with the lookup's value, it passes the
 * prod_date and sorting lists to populateSpinner. Only label changes; every captured value is just
 * read.
 */
public final class SpinnerFillJob extends SuspendLambda implements Function2<Object, Object, Object> {
    public final DatasheetsActivity activity;
    public final Spinner prodDateSpinner;
    public final ArrayList prodDates;
    public final Pair filter;
    public final Spinner sortingSpinner;
    public final ArrayList sortings;
    public final DatasheetInfo datasheet;
    /**
     * 0 before the lookup starts and 1 after, so a resumed invokeSuspend goes straight to the
     * result handling.
     */
    public int label;

    public SpinnerFillJob(DatasheetsActivity activity, Spinner prodDateSpinner, ArrayList prodDates, Pair filter, Spinner sortingSpinner, ArrayList sortings, DatasheetInfo datasheet, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.prodDateSpinner = prodDateSpinner;
        this.prodDates = prodDates;
        this.filter = filter;
        this.sortingSpinner = sortingSpinner;
        this.sortings = sortings;
        this.datasheet = datasheet;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        // Each call runs a new instance, so label starts at 0, and the Unit passed in is
        // overwritten before it is used.
        return ((SpinnerFillJob) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new SpinnerFillJob(activity, prodDateSpinner, prodDates, filter, sortingSpinner, sortings, datasheet, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        if (label == 0) {
            label = 1;
            // If the lookup has not finished, this returns COROUTINE_SUSPENDED. The runtime later
            // re-enters with label 1 and the lookup's value as result.
            result = BuildersKt.withContext(Dispatchers.getIO(), new LoadDepartmentsCoroutine(activity, datasheet, null), this);
            if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
                return result;
            }
        }
        // A result that is not a Map leaves both spinners unchanged. A map holding only prod_date
        // gives the sorting spinner an empty list, still preselected with filter's second string.
        if (result instanceof Map) {
            Map choices = (Map) result;
            List dates = (List) choices.get("prod_date");
            List sortingChoices = (List) choices.get("sorting");
            activity.populateSpinner(prodDateSpinner, prodDates, dates != null ? dates : CollectionsKt.emptyList(), (String) filter.getFirst());
            activity.populateSpinner(sortingSpinner, sortings, sortingChoices != null ? sortingChoices : CollectionsKt.emptyList(), (String) filter.getSecond());
        }
        return Unit.INSTANCE;
    }
}
