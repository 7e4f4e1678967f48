/*
 * Builds a CameraController for the capture preview, sized by the config template whose id matches
 * the chosen resolution. On success the controller goes to the activity, the shutter is enabled
 * and the info line shows the JPEG size and a capture summary. Any exception releases the
 * controller and shows an error.
 */
package app.capture

import android.graphics.SurfaceTexture
import android.util.Size
import app.camera.CameraController
import dk.lorrivex.capture.CaptureActivity
import dk.lorrivex.capture.R

suspend fun startPreview(activity: CaptureActivity, texture: SurfaceTexture) {
    val config = activity.session.loadConfig()
    // The template of the chosen resolution, if any, gives the preferred output size.
    val template = config?.templates?.find { it.id == activity.templateId }
    val settings = activity.settings
    // With no config or no matching template, the preferred size passed is null.
    val camera = CameraController(activity, settings, template?.let { Size(it.width, it.height) })
    try {
        camera.getPreviewSize(texture)
        // This is set only after getPreviewSize returns, so activity.camera never holds a
        // controller whose setup threw.
        activity.camera = camera
        activity.binding.shutterButton.isEnabled = true
        activity.binding.cameraStatusText.text = ""
        activity.binding.cameraInfoText.text = activity.getString(
            R.string.capture_info,
            "${camera.jpegSize.width}×${camera.jpegSize.height}",
            CameraUtils.buildCaptureSummary(activity, settings, camera.getCapabilities()),
        )
    } catch (e: Exception) {
        camera.close()
        activity.binding.cameraStatusText.text = activity.getString(
            R.string.capture_error,
            1,
            e.message ?: e.javaClass.simpleName,
        )
    }
}

/** startPreview as the block CaptureActivity launches; the last argument is unused. */
class StartPreview(private val activity: CaptureActivity, private val texture: SurfaceTexture, unused: Any?) :
    suspend (kotlinx.coroutines.CoroutineScope) -> Unit {
    override suspend fun invoke(scope: kotlinx.coroutines.CoroutineScope) = startPreview(activity, texture)
}
