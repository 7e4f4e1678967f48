/*
 * Reads a captured photo from a URI, compresses it and uploads it as a label for the activity's
 * current sample, as one coroutine step. invoke makes a fresh instance through create, which copies
 * the URI and activity and records the scope, then runs invokeSuspend on it. invokeSuspend does the
 * blocking work in one try block, so any error becomes a failure value instead of propagating.
 * Either outcome is returned as a Result.
 */
package app.capture;

import android.net.Uri;

import app.api.ApiClient;

import dk.lorrivex.capture.CaptureActivity;

import java.util.UUID;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class SaveCaptureCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Uri uri;
    public final CaptureActivity activity;
    public Object scope;

    public SaveCaptureCoroutine(Continuation continuation, Uri uri, CaptureActivity activity) {
        super(2, continuation);
        this.activity = activity;
        this.uri = uri;
    }

    public final Object invoke(final Object value, final Object completion) {
        // Never resumes this instance; a new one is built for each call, so this object's scope
        // stays unchanged.
        return ((SaveCaptureCoroutine) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(final Object value, Continuation completion) {
        final CaptureActivity activity = this.activity;
        final SaveCaptureCoroutine coroutine = new SaveCaptureCoroutine(completion, this.uri, activity);
        coroutine.scope = value;
        return coroutine;
    }

    public final Object invokeSuspend(final Object resumeResult) {
        // Runs before any I/O, so whatever it does with the incoming result takes effect before
        // the photo is read.
        ResultKt.throwOnFailure(resumeResult);
        Object result;
        try {
            final byte[] labelJpeg = ImageUtils.readAndCompressPhoto(activity, uri);
            final ApiClient apiClient = new ApiClient(activity);
            // The sample id is read from the activity when the step runs, not when the coroutine
            // is created.
            final long sampleId = activity.sampleId;
            // A new random UUID is used per upload, so repeating the step sends a different
            // identifier each time.
            final String uid = UUID.randomUUID().toString();
            apiClient.uploadLabel(sampleId, labelJpeg, uid);
            result = Unit.INSTANCE;
        } catch (Throwable error) {
            // Catches Throwable, so errors as well as exceptions end up as a failure value.
            result = ResultKt.createFailure(error);
        }
        return result;
    }
}
