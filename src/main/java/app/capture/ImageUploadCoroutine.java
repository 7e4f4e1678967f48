/*
 * Uploads one photo's bytes through ApiClient.uploadImage, taking the capture id, sample id, photo
 * time and settings from CaptureActivity. It returns the outcome in W0.e_2 whether the upload
 * succeeded or failed. Metadata is built from the same bytes, the settings and the activity's
 * source.
 */
package app.capture;

import app.api.ApiClient;
import dk.lorrivex.capture.CaptureActivity;

public final class ImageUploadCoroutine extends b1.g_2 implements h1.p_2 {
    public Object scope;
    public final CaptureActivity activity;
    public final byte[] imageBytes;

    public ImageUploadCoroutine(CaptureActivity captureActivity, byte[] bArr, Z0.d_2 continuation) {
        super(2, continuation);
        this.activity = captureActivity;
        this.imageBytes = bArr;
    }

    @Override
    public final Object d(Object obj, Object obj2) {
        return ((ImageUploadCoroutine) g((Z0.d_2) obj2, obj)).i(W0.h_2.a);
    }

    @Override
    public final Z0.d_2 g(Z0.d_2 continuation, Object obj) {
        ImageUploadCoroutine imageUploadCoroutine = new ImageUploadCoroutine(this.activity, this.imageBytes, continuation);
        imageUploadCoroutine.scope = obj;
        return imageUploadCoroutine;
    }

    @Override
    public final Object i(Object obj) {
        ResultUtilsKt.throwIfFailure(obj);
        CaptureActivity captureActivity = this.activity;
        byte[] bArr = this.imageBytes;
        Object result;
        try {
            ApiClient apiClient = new ApiClient(captureActivity);
            // These fields are read when i runs rather than when the block is created, so any
            // change made to the activity in between is what gets uploaded.
            String captureId = captureActivity.captureId;
            Long sampleId = Long.valueOf(captureActivity.sampleId);
            long photoTime = captureActivity.photoTime;
            CaptureSettings settings = captureActivity.settings;
            result = apiClient.uploadImage(bArr, captureId, sampleId, photoTime, ImageMetadata.build(bArr, settings, captureActivity.source));
        } catch (Throwable error) {
            result = ResultUtilsKt.createFailure(error);
        }
        return new W0.e_2(result);
    }
}
