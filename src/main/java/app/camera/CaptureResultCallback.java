/*
 * Resumes the continuation passed in once a single capture request ends. onCaptureCompleted
 * delivers Unit.INSTANCE, while onCaptureFailed delivers an IllegalStateException wrapped by
 * CameraUtils.failure whose message carries the CaptureFailure reason.
 */
package app.camera;

import app.capture.CameraUtils;
import kotlinx.coroutines.CancellableContinuation;
import kotlin.Unit;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureFailure;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.TotalCaptureResult;

public final class CaptureResultCallback extends CameraCaptureSession.CaptureCallback {
    public final CancellableContinuation $continuation;

    public CaptureResultCallback(CancellableContinuation cancellableContinuation) {
        super();
        this.$continuation = cancellableContinuation;
    }

    @Override
    public final void onCaptureCompleted(CameraCaptureSession session, CaptureRequest request, TotalCaptureResult result) {
        CaptureResultCallback captureResultCallback = this;
        CancellableContinuation cancellableContinuation = captureResultCallback.$continuation;
        // Both callbacks call c() only when u() returns true and otherwise do nothing; the
        // TotalCaptureResult itself is never passed on.
        if (cancellableContinuation.isActive()) {
            cancellableContinuation.resumeWith(Unit.INSTANCE);
        }
    }

    @Override
    public final void onCaptureFailed(CameraCaptureSession session, CaptureRequest request, CaptureFailure failure) {
        CaptureResultCallback captureResultCallback = this;
        CancellableContinuation cancellableContinuation = captureResultCallback.$continuation;
        if (cancellableContinuation.isActive()) {
            // The numeric reason from getReason() is appended to the message as it is, with no
            // translation.
            cancellableContinuation.resumeWith(CameraUtils.failure(new IllegalStateException("Capture failed, reason " + failure.getReason())));
        }
    }
}
