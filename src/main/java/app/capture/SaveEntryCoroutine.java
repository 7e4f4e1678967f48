/*
 * Runs one coroutine body that asks ApiClient for samples matching a department and cursor, using
 * HistoryActivity as the client's context, and wraps the outcome in a Result. invoke builds a
 * fresh copy through create, stores the coroutine scope it receives, and runs invokeSuspend at once.
 * The body never suspends, so the call returns the Result directly. Any exception from ApiClient
 * is caught and kept as a failure inside the Result instead of propagating.
 */
package app.capture;

import app.api.ApiClient;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlin.Unit;
import kotlinx.coroutines.CoroutineScope;
import dk.lorrivex.capture.HistoryActivity;

public final class SaveEntryCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final HistoryActivity activity;
    public final String department;
    public final Long before;

    public SaveEntryCoroutine(HistoryActivity activity, String department, Long before, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.department = department;
        this.before = before;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((SaveEntryCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object scope, Continuation continuation) {
        // Each run gets its own instance, which carries over department and before while scope holds
        // that run's scope.
        SaveEntryCoroutine coroutine = new SaveEntryCoroutine(this.activity, this.department, this.before, continuation);
        coroutine.scope = scope;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CameraUtils.throwIfFailure(result);
        CoroutineScope scope = (CoroutineScope) this.scope;
        Object outcome;
        try {
            // A new ApiClient is built for every request.
            outcome = new ApiClient(activity).getSamples(department, before);
        } catch (Throwable error) {
            outcome = CameraUtils.failure(error);
        }
        return outcome;
    }
}
