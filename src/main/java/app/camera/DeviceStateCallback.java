/*
 * Turns the camera-open callbacks into one result for the continuation passed in: the opened
 * CameraDevice on success, or a failure wrapped by CameraUtils.failure on disconnect or error.
 * Both failure paths set the controller's cameraRemoved flag, close the device and log a warning
 * that the controller must be reopened before anything is delivered.
 */
package app.camera;

import app.capture.CameraUtils;
import kotlinx.coroutines.CancellableContinuation;

import android.hardware.camera2.CameraDevice;
import android.util.Log;

public final class DeviceStateCallback extends CameraDevice.StateCallback {
    public final CancellableContinuation $continuation;
    public final CameraController this$0;

    public DeviceStateCallback(CancellableContinuation cancellableContinuation, CameraController cameraController) {
        super();
        this.$continuation = cancellableContinuation;
        this.this$0 = cameraController;
    }

    @Override
    public final void onDisconnected(CameraDevice camera) {
        CameraDevice cameraDevice = camera;
        DeviceStateCallback deviceStateCallback = this;
        // The flag is set and the device closed before u() is checked, so both happen even when no
        // failure is delivered.
        deviceStateCallback.this$0.cameraRemoved = true;
        cameraDevice.close();
        Log.w("QbiCamera", "Camera disconnected - controller must be reopened");
        CancellableContinuation cancellableContinuation = deviceStateCallback.$continuation;
        if (cancellableContinuation.isActive()) {
            cancellableContinuation.resumeWith(CameraUtils.failure(new IllegalStateException("Camera disconnected")));
        }
    }

    @Override
    public final void onError(CameraDevice camera, int error) {
        CameraDevice cameraDevice = camera;
        DeviceStateCallback deviceStateCallback = this;
        // Same order as onDisconnected; the int error code goes into both the log line and the
        // exception message unchanged.
        deviceStateCallback.this$0.cameraRemoved = true;
        cameraDevice.close();
        Log.w("QbiCamera", "Camera error " + error + " - controller must be reopened");
        CancellableContinuation cancellableContinuation = deviceStateCallback.$continuation;
        if (cancellableContinuation.isActive()) {
            cancellableContinuation.resumeWith(CameraUtils.failure(new IllegalStateException("Camera open error " + error)));
        }
    }

    @Override
    public final void onOpened(CameraDevice camera) {
        CameraDevice cameraDevice = camera;
        DeviceStateCallback deviceStateCallback = this;
        CancellableContinuation cancellableContinuation = deviceStateCallback.$continuation;
        if (cancellableContinuation.isActive()) {
            cancellableContinuation.resumeWith(cameraDevice);
        } else {
            // A device that opens when u() is false has no receiver here, so it is closed at once
            // instead of staying open.
            cameraDevice.close();
        }
    }
}
