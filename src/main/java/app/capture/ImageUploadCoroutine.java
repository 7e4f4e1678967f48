/*
 * Uploads one photo's bytes through ApiClient.uploadImage, taking the capture id, sample id, photo
 * time and settings from CaptureActivity. It returns the outcome as a Result whether the upload
 * succeeded or failed. Metadata is built from the same bytes, the settings and the activity's
 * source.
 */
package app.capture;

import app.api.ApiClient;
import dk.lorrivex.capture.CaptureActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class ImageUploadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object scope;
    public final CaptureActivity activity;
    public final byte[] imageBytes;

    public ImageUploadCoroutine(CaptureActivity captureActivity, byte[] jpeg, Continuation continuation) {
        super(2, continuation);
        this.activity = captureActivity;
        this.imageBytes = jpeg;
    }

    public final Object invoke(Object value, Object completion) {
        return ((ImageUploadCoroutine) create(value, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        ImageUploadCoroutine imageUploadCoroutine = new ImageUploadCoroutine(this.activity, this.imageBytes, continuation);
        imageUploadCoroutine.scope = value;
        return imageUploadCoroutine;
    }

    public final Object invokeSuspend(Object resumeResult) {
        ResultKt.throwOnFailure(resumeResult);
        Object result;
        try {
            ApiClient apiClient = new ApiClient(activity);
            // These fields are read when invokeSuspend runs rather than when the block is created, so any
            // change made to the activity in between is what gets uploaded.
            String captureId = activity.captureId;
            Long sampleId = Long.valueOf(activity.sampleId);
            long photoTime = activity.photoTime;
            AppSettings settings = activity.settings;
            result = apiClient.uploadImage(imageBytes, captureId, sampleId, photoTime, ImageUtils.buildCaptureMetadata(imageBytes, settings, activity.photoSource));
        } catch (Throwable error) {
            result = ResultKt.createFailure(error);
        }
        return result;
    }
}
