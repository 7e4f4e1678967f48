/*
 * Resumes the continuation passed in once a single capture request ends. onCaptureCompleted
 * delivers h_2.a, while onCaptureFailed delivers an IllegalStateException wrapped by
 * CameraUtils.failure whose message carries the CaptureFailure reason.
 */
package app.camera;

import app.capture.CameraUtils;
import p1.f_2;
import W0.h_2;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public final class CaptureResultCallback extends CameraCaptureSession.CaptureCallback {
    public final f_2 $continuation;

    public CaptureResultCallback(f_2 cancellableContinuation) {
        super();
        this.$continuation = cancellableContinuation;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        CaptureResultCallback captureResultCallback = this;
        f_2 cancellableContinuation = captureResultCallback.$continuation;
        // Both callbacks call c() only when u() returns true and otherwise do nothing; the
        // TotalCaptureResult itself is never passed on.
        if (cancellableContinuation.u()) {
            cancellableContinuation.c(h_2.a);
        }
    }

    @Override
    public final void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        CaptureResultCallback captureResultCallback = this;
        f_2 cancellableContinuation = captureResultCallback.$continuation;
        if (cancellableContinuation.u()) {
            // The numeric reason from getReason() is appended to the message as it is, with no
            // translation.
            cancellableContinuation.c(CameraUtils.failure(new IllegalStateException("Capture failed, reason " + failure.getReason())));
        }
    }
}
