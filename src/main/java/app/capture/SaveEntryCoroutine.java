/*
 * Runs one coroutine body that asks ApiClient for samples matching a label and timestamp, using
 * HistoryActivity as the client's context, and wraps the outcome in a Result. invoke builds a
 * fresh copy through create, stores the coroutine scope in value, and runs invokeSuspend at once.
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
    public Object value;
    public final HistoryActivity activity;
    public final String label;
    public final Long timestamp;

    public SaveEntryCoroutine(HistoryActivity activity, String label, Long timestamp, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
        this.label = label;
        this.timestamp = timestamp;
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        return ((SaveEntryCoroutine) create(coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        // Each run gets its own instance, which carries over label and timestamp while value holds
        // that run's scope.
        SaveEntryCoroutine saveEntryCoroutine = new SaveEntryCoroutine(this.activity, this.label, this.timestamp, continuation);
        saveEntryCoroutine.value = value;
        return saveEntryCoroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CameraUtils.throwIfFailure(obj);
        CoroutineScope scope = (CoroutineScope) this.value;
        HistoryActivity activity = this.activity;
        String label = this.label;
        Long timestamp = this.timestamp;
        Object failure;
        try {
            // A new ApiClient is built for every request.
            failure = new ApiClient(activity).getSamples(label, timestamp);
        } catch (Throwable getException) {
            failure = CameraUtils.failure(getException);
        }
        return failure;
    }
}
