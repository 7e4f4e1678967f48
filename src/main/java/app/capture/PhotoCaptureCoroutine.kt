/*
 * Takes one JPEG through the camera controller and hands it to the activity with the capture time,
 * source "camera" and sensor orientation, then stops the preview and shows the result. Any
 * exception re-enables the shutter button and shows the error message, falling back to the
 * exception's class name.
 */
package app.capture

import android.hardware.camera2.CameraCharacteristics
import app.camera.CameraController
import dk.lorrivex.capture.CaptureActivity
import dk.lorrivex.capture.R

internal object PhotoCaptureCoroutine {
    suspend fun capturePhoto(controller: CameraController, activity: CaptureActivity) {
        try {
            val jpeg = controller.captureJpeg(25000L)
            activity.photoTime = System.currentTimeMillis()
            activity.photoBytes = jpeg
            activity.photoSource = "camera"
            // A missing sensor orientation counts as 0.
            activity.showPreview(controller.characteristics?.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0)
            activity.stopCamera()
            activity.uploadPhoto()
        } catch (e: Exception) {
            activity.binding.shutterButton.isEnabled = true
            activity.binding.cameraStatusText.text =
                activity.getString(R.string.photo_capture_failed, e.message ?: e.javaClass.simpleName)
            // When the camera was removed, the preview is stopped and then started again so that
            // it reopens.
            if (controller.cameraRemoved) {
                activity.stopCamera()
                activity.startCamera()
            }
        }
    }
}
