/*
 * Creates a sample on the server from the activity's instance id and selected group, the chosen
 * resolution's id and the entered field values, as one coroutine step. invoke builds a fresh
 * instance through create, which copies the three inputs and stores the scope, then runs
 * invokeSuspend. The createSample result, or a failure value made from any Throwable, is returned
 * as a Result.
 */
package app.capture;

import app.api.ApiClient;
import app.api.Resolution;

import dk.lorrivex.capture.SampleActivity;

import java.util.LinkedHashMap;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SubmitSampleCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SampleActivity activity;
    public Object scope;
    public final Resolution resolution;
    /**
     * Passed to createSample as given; this class never copies or changes it, so later edits by
     * the caller are visible if the step runs afterwards.
     */
    public final LinkedHashMap values;

    public SubmitSampleCoroutine(final SampleActivity activity, final Resolution resolution, final LinkedHashMap values, final Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.resolution = resolution;
        this.values = values;
    }

    public final Object invoke(final Object scope, final Object continuation) {
        return ((SubmitSampleCoroutine) create(scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object scope, final Continuation continuation) {
        final SubmitSampleCoroutine coroutine = new SubmitSampleCoroutine(this.activity, this.resolution, this.values, continuation);
        coroutine.scope = scope;
        return coroutine;
    }

    public final Object invokeSuspend(final Object result) {
        ResultKt.throwOnFailure(result);
        Object sample;
        try {
            // instanceId and selectedGroup are read from the activity at run time, so they reflect
            // its state when invokeSuspend runs, not when the coroutine was made.
            sample = new ApiClient(this.activity).createSample(this.activity.getInstanceId(), this.activity.getSelectedGroup(), this.resolution.id, this.values);
        } catch (Throwable error) {
            sample = ResultKt.createFailure(error);
        }
        return sample;
    }
}
