/*
 * Fetches one image record from the server by id and parses it, returning the parsed value or null
 * on any failure. invoke copies the block for the continuation through create and starts it at
 * invokeSuspend with Unit.INSTANCE.
 */
package app.capture;

import app.api.ApiClient;
import dk.lorrivex.capture.CaptureActivity;

import org.json.JSONObject;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ImageFetchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final CaptureActivity activity;
    public final long imageId;

    public ImageFetchCoroutine(CaptureActivity captureActivity, long id, Continuation continuation) {
        super(2, continuation);
        this.activity = captureActivity;
        this.imageId = id;
    }

    public final Object invoke(Object value, Object completion) {
        return ((ImageFetchCoroutine) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ImageFetchCoroutine imageFetchCoroutine = new ImageFetchCoroutine(this.activity, this.imageId, continuation);
        imageFetchCoroutine.scope = value;
        return imageFetchCoroutine;
    }

    public final Object invokeSuspend(Object resumeResult) {
        ResultKt.throwOnFailure(resumeResult);
        Object result;
        try {
            // The path is the id appended to /api/images/, so id 42 requests GET /api/images/42. A
            // response without an image object makes getJSONObject throw, and the result is then
            // null.
            result = new ApiClient(activity).getImage(imageId);
        } catch (Throwable error) {
            result = ResultKt.createFailure(error);
        }
        // Failures are flattened to null here, so a caller cannot tell a network error from a
        // malformed response.
        return result instanceof kotlin.Result.Failure ? null : result;
    }
}
