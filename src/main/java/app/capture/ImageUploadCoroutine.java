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

    public ImageUploadCoroutine(CaptureActivity captureActivity, byte[] bArr, Continuation continuation) {
        super(2, continuation);
        this.activity = captureActivity;
        this.imageBytes = bArr;
    }

    public final Object invoke(Object obj, Object obj2) {
        return ((ImageUploadCoroutine) create(obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        ImageUploadCoroutine imageUploadCoroutine = new ImageUploadCoroutine(this.activity, this.imageBytes, continuation);
        imageUploadCoroutine.scope = obj;
        return imageUploadCoroutine;
    }

    public final Object invokeSuspend(Object obj) {
        ResultKt.throwOnFailure(obj);
        CaptureActivity captureActivity = this.activity;
        byte[] bArr = this.imageBytes;
        Object result;
        try {
            ApiClient apiClient = new ApiClient(captureActivity);
            // These fields are read when invokeSuspend runs rather than when the block is created, so any
            // change made to the activity in between is what gets uploaded.
            String captureId = captureActivity.captureId;
            Long sampleId = Long.valueOf(captureActivity.sampleId);
            long photoTime = captureActivity.photoTime;
            AppSettings settings = captureActivity.settings;
            result = apiClient.uploadImage(bArr, captureId, sampleId, photoTime, ImageUtils.buildCaptureMetadata(bArr, settings, captureActivity.photoSource));
        } catch (Throwable error) {
            result = ResultKt.createFailure(error);
        }
        return result;
    }
}
