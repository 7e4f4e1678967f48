/*
 * Reports the outcome of configuring a CameraCaptureSession to the continuation passed in. On
 * success it delivers the configured session, and on failure an IllegalStateException wrapped by
 * CameraUtils.failure.
 */
package app.camera;

import app.capture.CameraUtils;
import kotlinx.coroutines.CancellableContinuation;

import android.hardware.camera2.CameraCaptureSession;

public final class SessionStateCallback extends CameraCaptureSession.StateCallback {
    public final CancellableContinuation $continuation;

    public SessionStateCallback(CancellableContinuation cancellableContinuation) {
        super();
        this.$continuation = cancellableContinuation;
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        SessionStateCallback sessionStateCallback = this;
        CancellableContinuation cancellableContinuation = sessionStateCallback.$continuation;
        if (cancellableContinuation.isActive()) {
            cancellableContinuation.resumeWith(CameraUtils.failure(new IllegalStateException("Capture session configuration failed")));
        }
    }

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        CameraCaptureSession cameraCaptureSession = session;
        SessionStateCallback sessionStateCallback = this;
        CancellableContinuation cancellableContinuation = sessionStateCallback.$continuation;
        if (cancellableContinuation.isActive()) {
            cancellableContinuation.resumeWith(cameraCaptureSession);
        } else {
            // When u() is false the session has no receiver here, so it is closed rather than left
            // holding the camera's streams.
            cameraCaptureSession.close();
        }
    }
}
