/*
 * Opens a Camera2 device for preview plus still JPEG capture, picks preview and JPEG sizes, and
 * builds request settings from stored preferences. getPreviewSize sizes the SurfaceTexture and
 * calls openCamera, which reads capabilities, creates the JPEG ImageReader, opens the device and
 * session, and starts a repeating preview request. captureJpeg sends one still request and waits
 * for the JPEG that the reader's listener puts into captureQueue. All camera callbacks run on one
 * HandlerThread started in the constructor. openCamera must complete before applyCaptureSettings
 * or captureJpeg, because capabilities is lateinit and the device, session and reader fields start
 * null.
 */
package app.camera

import android.content.Context
import android.graphics.ImageFormat
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCaptureSession
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.ColorSpaceTransform
import android.hardware.camera2.params.OutputConfiguration
import android.hardware.camera2.params.RggbChannelVector
import android.hardware.camera2.params.SessionConfiguration
import android.media.ImageReader
import android.os.Handler
import android.os.HandlerThread
import android.util.Log
import android.util.Size
import android.view.Surface
import app.capture.AppSettings
import app.capture.CameraUtils
import app.session.SortComparator
import java.util.concurrent.Executor
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import kotlin.math.abs
import kotlin.math.ln
import kotlin.math.min
import kotlin.math.pow

class CameraController(
    private val context: Context,
    private val settings: AppSettings,
    private val portalSize: Size?,
) {
    /**
     * Lookups for selection, sizing and opening all go through this manager.
     */
    private val cameraManager =
        context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
    /**
     * Started at construction, so the handler below can be used at once; close() quits it and
     * nothing here starts it again.
     */
    private val cameraThread = HandlerThread("qbi-camera").also { it.start() }
    @JvmField val cameraHandler = Handler(cameraThread.looper)

    /** Runs capture session callbacks on the camera thread. */
    private val sessionExecutor = Executor { cameraHandler.post(it) }

    /**
     * JPEG frames delivered by the image reader.
     * Keeps only the newest frame; older ones are dropped.
     */
    @JvmField
    val captureQueue = Channel<ByteArray>(1, BufferOverflow.DROP_OLDEST)

    /**
     * These fields stay null until openCamera fills them, and close() resets the session, device,
     * reader and preview surface to null. captureJpeg turns a null into an IllegalStateException.
     */
    var cameraDevice: CameraDevice? = null
    var captureSession: CameraCaptureSession? = null
    var jpegReader: ImageReader? = null
    var previewSurface: Surface? = null
    /**
     * Stays 0x0 until openCamera picks a size with chooseJpegSize.
     */
    var jpegSize = Size(0, 0)
    var characteristics: CameraCharacteristics? = null
    /**
     * Volatile so that a write from another thread is seen by the check at the top of captureJpeg.
     */
    @JvmField
    @Volatile var cameraRemoved = false
    /** Summary of the opened camera's capture setup, or empty before the camera is opened. */
    var cameraId = ""

    /**
     * Set only in openCamera, so getCapabilities() throws UninitializedPropertyAccessException if
     * called earlier.
     */
    private lateinit var capabilities: ProCapabilities
    fun getCapabilities() = capabilities

    suspend fun openCamera(surface: Surface) {
        previewSurface = surface
        // This local shadows the cameraId property, so the log line at the end prints the device
        // id, not the summary.
        val cameraId = selectCameraId()
        with(cameraManager) {
            characteristics = getCameraCharacteristics(cameraId)
            capabilities = CameraUtils.getCameraCapabilities(this, cameraId)
            jpegSize = chooseJpegSize(getCapabilities())
            // Holds up to two JPEG images; frames reach captureQueue through the listener on the
            // camera thread.
            jpegReader = ImageReader.newInstance(
                jpegSize.width,
                jpegSize.height,
                ImageFormat.JPEG,
                2,
            ).apply {
                setOnImageAvailableListener(FrameListener(this@CameraController), cameraHandler)
            }
            // Suspends until the continuation passed to the state callback is resumed with the
            // opened device or resumed with an error.
            cameraDevice = suspendCancellableCoroutine<CameraDevice> { cont ->
                openCamera(cameraId, DeviceStateCallback(cont, this@CameraController), cameraHandler)
            }
        }
        val device = cameraDevice!!
        // The JPEG surface is listed first; the preview surface is dropped if null.
        val outputs = listOfNotNull(jpegReader!!.surface, previewSurface)
        captureSession = suspendCancellableCoroutine<CameraCaptureSession> { cont ->
            device.createCaptureSession(SessionConfiguration(
                SessionConfiguration.SESSION_REGULAR,
                outputs.map { OutputConfiguration(it) },
                sessionExecutor,
                SessionStateCallback(cont)
            ))
        }
        // The repeating request targets only the preview, so JPEG frames come only from
        // captureJpeg's still requests.
        previewSurface?.let {
            val request =
                cameraDevice!!.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW).apply {
                    addTarget(it)
                    // false leaves AE and AWB unlocked for preview; the still request locks them
                    // where supported.
                    applyCaptureSettings(this, false)
                }.build()
            captureSession!!.setRepeatingRequest(request, null, cameraHandler)
        }
        // Built after the session exists and stored in the cameraId property.
        val s = CameraUtils.buildCaptureSummary(context, settings, getCapabilities())
        this.cameraId = s
        Log.i("QbiCamera", "Opened camera $cameraId, JPEG $jpegSize - $s")
    }

    /**
     * Closes any active session, device and JPEG reader, releases the preview surface and stops
     * the camera thread.
     */
    fun close() {
        // Each close is wrapped separately, so one that throws does not stop the others from
        // running.
        runCatching { captureSession?.close() }
        runCatching { cameraDevice?.close() }
        runCatching { jpegReader?.close() }
        runCatching { previewSurface?.release() }
        captureSession = null
        cameraDevice = null
        jpegReader = null
        previewSurface = null
        cameraThread.quitSafely()
    }

    // -----------------------------------------------------------------------
    // Preview sizing
    // -----------------------------------------------------------------------

    /**
     * Picks a preview size for a surface texture, sets it as the buffer size and opens the camera on it.
     *
     * Criteria:
     * 1. Aspect ratio must match the JPEG aspect ratio.
     * 2. Maximum width capped at 1920.
     * 3. If there are multiple, pick the one with the highest resolution (width * height).
     * 4. If no size matches, fall back to the available size closest to 1.5 megapixels, else 1440x1080.
     */
    suspend fun getPreviewSize(surfaceTexture: SurfaceTexture): Size {
        // Repeats camera selection and JPEG sizing here so the preview aspect ratio can match the
        // JPEG before the camera is open.
        val id = selectCameraId()
        val cm = cameraManager
        val jpegSize = chooseJpegSize(CameraUtils.getCameraCapabilities(cm, id))
        val map = cm.getCameraCharacteristics(id)
            .get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP)
        val sizes = map?.getOutputSizes(SurfaceTexture::class.java) ?: emptyArray()

        // Example: a 4000x3000 JPEG gives 1.333. A 1920x1440 preview passes the 0.01 tolerance,
        // but 1920x1080 at 1.778 does not.
        val targetRatio = jpegSize.width.toDouble() / jpegSize.height
        val bestPreviewSize = sizes
            .filter { size ->
                abs((size.width.toDouble() / size.height) - targetRatio) < 0.01 &&
                size.width <= 1920
            }
            .maxByOrNull { size ->
                size.width.toLong() * size.height
            }
            ?: sizes.minByOrNull { abs(it.width.toLong() * it.height - 1_500_000) }
            ?: Size(1440, 1080)

        surfaceTexture.setDefaultBufferSize(bestPreviewSize.width, bestPreviewSize.height)
        val previewSurface = Surface(surfaceTexture)
        // Opening happens after setDefaultBufferSize, so the session is configured with the chosen
        // buffer size.
        openCamera(previewSurface)
        return bestPreviewSize
    }

    /**
     * Selects the JPEG output size for capture.
     *
     * Priority order:
     * 1. The resolution explicitly requested in settings, if the camera supports it.
     * 2. The size [CameraUtils.chooseSize] picks for the Portal window's size.
     * 3. Otherwise, the supported size closest to 12.5 megapixels.
     */
    private fun chooseJpegSize(caps: ProCapabilities): Size {
        val prefs = settings.prefs
        // If either preference is unset, this is 0x0, which matches no listed size, and the code
        // moves on to the portal size.
        val configuredSize = Size(
            prefs.getInt("image_width", 0),
            prefs.getInt("image_height", 0),
        )
        caps.jpegSizes.firstOrNull { it == configuredSize }?.let { return it }

        // The constructor argument wins over stored preferences, but only if both dimensions are
        // positive. The same positivity rule applies to the stored fallback.
        val portalSize = portalSize?.takeIf { it.width > 0 && it.height > 0 } ?: Size(
            prefs.getInt("portal_width", 0),
            prefs.getInt("portal_height", 0),
        ).takeIf { it.width > 0 && it.height > 0 }
        val target = portalSize?.let { CameraUtils.chooseSize(caps.jpegSizes, it) }
        return target
            ?: caps.jpegSizes.minByOrNull { abs(it.width.toLong() * it.height - 12_500_000) }
            ?: throw IllegalStateException("Camera reports no JPEG output sizes")
    }

    // -------------------------------------------------------------------------
    // Camera lifecycle
    // -------------------------------------------------------------------------

    /** Selects the preferred camera. Priority: 1) saved preference, 2) best available settings. */
    private fun selectCameraId(): String {
        // A saved id is used only if it is non-empty and still present in cameraIdList. Otherwise
        // every camera's capabilities are sorted with SortComparator(2) and the first one is
        // taken.
        var id = (settings.prefs.getString("camera_id", "") ?: "")
            .takeIf { it.isNotEmpty() && it in cameraManager.cameraIdList }
            ?: cameraManager.cameraIdList
                .map { CameraUtils.getCameraCapabilities(cameraManager, it) }
                .sortedWith(SortComparator(2))
                .firstOrNull()
                ?.cameraId
        // Throws IllegalStateException when the device lists no cameras.
        check(id != null) { "No camera available on this device" }
        return id
    }

    companion object {
        /**
         * Shared by all instances and sent with the gains on every manual white-balance request.
         */
        private val colorTransform = ColorSpaceTransform(
            intArrayOf(
                1, 1, 0, 1, 0, 1, 0, 1, 1,
                1, 0, 1, 0, 1, 0, 1, 1, 1,
            )
        )
    }

    /**
     * Used for both the repeating preview request (false) and still captures (true). It reads
     * preferences on each call, so changed settings apply to the next request built.
     */
    fun applyCaptureSettings(builder: CaptureRequest.Builder, isStillCapture: Boolean) {
        val caps = getCapabilities()
        val manual = settings.manualEnabled
        val prefs = settings.prefs
        if (manual && prefs.getBoolean("manual_exposure", true) && caps.isFullyManual()) {
            // Stored values are clamped into the device range. For example, ISO 50 becomes 100
            // when the range is 100..3200.
            val iso = prefs.getInt("iso", 200).coerceIn(caps.isoRange!!.lower, caps.isoRange!!.upper)
            val exposure = prefs.getLong("exposure_ns", 2_000_000L)
                .coerceIn(caps.exposureTimeRange!!.lower, caps.exposureTimeRange!!.upper)
            builder.apply {
                set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_OFF)
                set(CaptureRequest.SENSOR_SENSITIVITY, iso)
                set(CaptureRequest.SENSOR_EXPOSURE_TIME, exposure)
                set(CaptureRequest.SENSOR_FRAME_DURATION, exposure)
            }
        } else {
            // If manual exposure is off, use AE (auto exposure)
            builder.set(CaptureRequest.CONTROL_AE_MODE, CaptureRequest.CONTROL_AE_MODE_ON)
            if (caps.exposureLock) {
                // The lock is true for stills and false for preview, so preview requests release
                // the lock.
                builder.set(CaptureRequest.CONTROL_AE_LOCK, isStillCapture)
            }
        }

        if (manual && prefs.getBoolean("manual_wb", true) && caps.manualWhiteBalance) {
            builder.apply {
                set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_OFF)
                set(CaptureRequest.COLOR_CORRECTION_MODE, CaptureRequest.COLOR_CORRECTION_MODE_TRANSFORM_MATRIX)
                // Example: 4000 K gives temp_k 40, so r = 255, g ≈ 205.8 and b ≈ 166.1.
                val temp = prefs.getInt("wb_kelvin", 4000).coerceIn(1500, 15000)
                // Simplified Kelvin to RGB gain conversion (approximate)
                val temp_k = temp / 100.0
                val r = if (temp_k <= 66.0) 255.0 else 329.698727446 * (temp_k - 60).pow(-0.1332047592)
                val g = if (temp_k <= 66.0) 99.4708025861 * ln(temp_k) - 161.1195681661 else 288.1221695283 * (temp_k - 60).pow(-0.0755148492)
                val b = if (temp_k >= 66.0) 255.0 else if (temp_k <= 19.0) 1.0 else 138.5177312231 * ln(temp_k - 10) - 305.0447927307

                val fR = r.coerceIn(0.0, 255.0)
                val fG = g.coerceIn(0.0, 255.0)
                val fB = b.coerceIn(0.0, 255.0)

                // Gains relative to green, scaled so the smallest gain is 1
                val rGain = fG / fR
                val gGain = 1.0
                val bGain = fG / fB
                // This takes the smallest of the three gains. For 4000 K: rGain ≈ 0.807 and bGain
                // ≈ 1.239, so dividing by 0.807 gives R 1.0, G 1.239 and B 1.535.
                val maxGain = min(rGain, min(gGain, bGain))

                set(CaptureRequest.COLOR_CORRECTION_GAINS, RggbChannelVector((rGain/maxGain).toFloat(), (gGain/maxGain).toFloat(), (gGain/maxGain).toFloat(), (bGain/maxGain).toFloat()))
                set(CaptureRequest.COLOR_CORRECTION_TRANSFORM, colorTransform)
            }
        } else {
            // If manual WB is off, use AWB (auto white balance)
            builder.set(CaptureRequest.CONTROL_AWB_MODE, CaptureRequest.CONTROL_AWB_MODE_AUTO)
            if (caps.whiteBalanceLock) {
                builder.set(CaptureRequest.CONTROL_AWB_LOCK, isStillCapture)
            }
        }

        // Fixed-focus lenses skip both branches' AF settings, so no AF mode is set on them.
        if (manual && prefs.getBoolean("manual_focus", true) && caps.manualFocus && !caps.isFixedFocus()) {
            builder.apply {
                set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_OFF)
                set(CaptureRequest.LENS_FOCUS_DISTANCE, prefs.getFloat("focus_distance", 5f).coerceIn(0f, getCapabilities().minimumFocusDistance))
            }
        } else {
            if (!caps.isFixedFocus()) {
                builder.set(CaptureRequest.CONTROL_AF_MODE, CaptureRequest.CONTROL_AF_MODE_CONTINUOUS_PICTURE)
            }
        }

        // Flash is always off
        builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_OFF)

        // JPEG quality and orientation go only on still requests, where the JPEG surface is a
        // target.
        if (isStillCapture) {
            builder.apply {
                set(CaptureRequest.JPEG_QUALITY, prefs.getInt("jpeg_quality", 95).toByte())
                set(CaptureRequest.JPEG_ORIENTATION, 0)
            }
        }
    }

    // -------------------------------------------------------------------------
    // Capture
    // -------------------------------------------------------------------------

    /**
     * Takes a still capture and waits up to [timeoutMs] for its JPEG frame from [jpegReader].
     */
    suspend fun captureJpeg(timeoutMs: Long): ByteArray {
        check(!cameraRemoved) { "Camera was taken away and needs reopening" }
        val device = checkNotNull(cameraDevice) { "Camera not open" }
        val session = checkNotNull(captureSession) { "Session not open" }
        val reader = checkNotNull(jpegReader) { "JPEG reader not open" }

        // Drop any frame left over from an earlier capture
        while (captureQueue.tryReceive().isSuccess) {
        }

        val request = device.createCaptureRequest(CameraDevice.TEMPLATE_STILL_CAPTURE).apply {
            addTarget(reader.surface)
            // The preview surface also receives this still frame.
            if (previewSurface != null) addTarget(previewSurface!!)
            applyCaptureSettings(this, true)
        }.build()

        // Suspends until the continuation given to the capture callback is resumed.
        suspendCancellableCoroutine<Unit> { cont ->
            session.capture(request, CaptureResultCallback(cont), cameraHandler)
        }

        // Throws TimeoutCancellationException if no JPEG arrives within timeoutMs after the
        // capture callback resumes.
        return withTimeout(timeoutMs) {
            captureQueue.receive()
        }
    }


}
