/*
 * Reports the outcome of configuring a CameraCaptureSession to the continuation passed in. On
 * success it delivers the configured session, and on failure an IllegalStateException wrapped by
 * CameraUtils.failure.
 */
package app.camera;

import app.capture.CameraUtils;
import p1.f_2;

import android.hardware.camera2.CameraCaptureSession;

public final class SessionStateCallback extends CameraCaptureSession.StateCallback {
    public final f_2 $continuation;

    public SessionStateCallback(f_2 cancellableContinuation) {
        super();
        this.$continuation = cancellableContinuation;
    }

    @Override
    public final void onConfigureFailed(CameraCaptureSession session) {
        SessionStateCallback sessionStateCallback = this;
        f_2 cancellableContinuation = sessionStateCallback.$continuation;
        if (cancellableContinuation.u()) {
            cancellableContinuation.c(CameraUtils.failure(new IllegalStateException("Capture session configuration failed")));
        }
    }

    @Override
    public final void onConfigured(CameraCaptureSession session) {
        CameraCaptureSession cameraCaptureSession = session;
        SessionStateCallback sessionStateCallback = this;
        f_2 cancellableContinuation = sessionStateCallback.$continuation;
        if (cancellableContinuation.u()) {
            cancellableContinuation.c(cameraCaptureSession);
        } else {
            // When u() is false the session has no receiver here, so it is closed rather than left
            // holding the camera's streams.
            cameraCaptureSession.close();
        }
    }
}
