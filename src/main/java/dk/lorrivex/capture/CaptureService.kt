/*
 * Foreground camera service of the automatic mode, started from AutoCaptureActivity. It takes a
 * JPEG every interval, uploads it, saves it to the gallery while local saves remain, sends
 * heartbeats and reloads the config when its version changes; SnapshotHolder carries its state.
 */
package dk.lorrivex.capture

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.Bitmap
import android.graphics.SurfaceTexture
import android.hardware.camera2.CameraCharacteristics
import android.os.IBinder
import android.util.Size
import androidx.core.app.NotificationCompat
import app.api.ApiClient
import app.api.Config
import app.camera.CameraController
import app.capture.AppSettings
import app.capture.CameraUtils
import app.capture.FetchSettingsSuspend
import app.capture.ImageUtils
import app.capture.SaveImageSuspend
import app.capture.Snapshot
import app.capture.SnapshotHolder
import app.capture.StartCaptureSuspend
import app.capture.TimedJpeg
import app.capture.UploadSuspend
import app.capture.io
import app.session.ValueWrapper
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Three coroutines on one main-thread scope share the work. watchSessionConfig checks the server
 * settings and stores the capture interval. runCaptureLoop waits for that first check, then opens
 * the camera lazily and captures once per interval. uploadPending drains the bounded queue the
 * capture loop feeds. All counters, the preview and messages go into SnapshotHolder.
 * onStartCommand starts the loops once, and onDestroy cancels them and marks the state stopped.
 */
class CaptureService : Service() {
    lateinit var api: ApiClient
    lateinit var settings: AppSettings

    /**
     * SupervisorJob keeps one loop's failure from cancelling the other two. Dispatchers.Main runs
     * all three on the main thread, and blocking work is moved out through io and withContext.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * Holds up to 20 captures waiting for uploadPending. When it is full, the capture loop counts
     * the image as dropped instead of waiting.
     */
    private val uploadQueue = Channel<TimedJpeg>(UPLOAD_QUEUE_SIZE)
    /**
     * Completed at the end of every watchSessionConfig round, whether or not a config was fetched.
     * The first capture therefore waits for only one round.
     */
    private val configChecked = CompletableDeferred<Unit>()
    /**
     * onStartCommand can run again on the same instance; this flag keeps the three loops from
     * being launched twice.
     */
    private var started = false

    override fun onCreate() {
        super.onCreate()
        api = ApiClient(this)
        settings = AppSettings(this)
        (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(NotificationChannel(
            CHANNEL_ID, getString(R.string.notification_channel_name), NotificationManager.IMPORTANCE_LOW))
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val open = PendingIntent.getActivity(this, 0, Intent(this, AutoCaptureActivity::class.java),
            PendingIntent.FLAG_IMMUTABLE)
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(getString(R.string.notification_title))
            .setContentText(getString(R.string.notification_text, settings.intervalSeconds))
            .setContentIntent(open)
            .setOngoing(true)
            .build()
        // Re-posted on every start command with the camera service type; the text shows the
        // interval as read at that moment.
        startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_CAMERA)
        if (!started) {
            started = true
            SnapshotHolder.setRunning(true, null, "")
            // Seeds the shown count from the stored value. It is 0 when nothing is stored, which
            // also turns saveLocally off.
            SnapshotHolder.setLocalSaveRemaining(settings.prefs.getInt("local_save_remaining", 0))
            SnapshotHolder.setMessage(R.string.auto_status_running)
            scope.launch { watchSessionConfig() }
            scope.launch { uploadPending() }
            scope.launch { runCaptureLoop() }
        }
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        scope.cancel()
        uploadQueue.close()
        SnapshotHolder.setRunning(false, null, "")
        SnapshotHolder.setMessage(R.string.auto_status_stopped)
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null

    private suspend fun runCaptureLoop() {
        var camera: CameraController? = null
        try {
            configChecked.await()
            while (true) {
                try {
                    // The camera is opened lazily and kept across cycles. It is cleared only when
                    // opening fails or the controller reports it removed.
                    if (camera == null) camera = openCamera()
                    // Read on every cycle, so a new interval from watchSessionConfig takes effect
                    // at the next capture. For example, 30 s gives 30000 ms and nextCaptureAt =
                    // now + 30000.
                    val interval = settings.intervalSeconds * 1000L
                    val next = System.currentTimeMillis() + interval
                    SnapshotHolder.state.update { it.with(nextCaptureAt = next) }
                    delay(interval)
                    val jpeg = camera.captureJpeg(CAPTURE_TIMEOUT_MS)
                    val takenAt = System.currentTimeMillis()
                    // Sensor orientation in degrees, 0 when characteristics are missing. It is
                    // used only to turn the scaled preview decoded on Dispatchers.Default.
                    val rotation = camera.characteristics?.get(CameraCharacteristics.SENSOR_ORIENTATION) ?: 0
                    val preview = withContext(Dispatchers.Default) { ImageUtils.decodeScaledBitmap(jpeg, rotation) }
                    // trySend never suspends. With 20 captures already queued it fails, and the
                    // image is counted as dropped but still saved locally below.
                    val queued = uploadQueue.trySend(TimedJpeg(takenAt, jpeg)).isSuccess
                    SnapshotHolder.state.update {
                        it.with(captured = it.captured + 1, dropped = it.dropped + if (queued) 0 else 1,
                            lastImageAt = takenAt, preview = preview)
                    }
                    saveLocally(jpeg, takenAt)
                } catch (e: Exception) {
                    // Cancellation arrives here as an exception from delay or capture.
                    // ensureActive rethrows it, so a stopped service ends the loop instead of
                    // being reported as a camera error.
                    currentCoroutineContext().ensureActive()
                    SnapshotHolder.setMessage(R.string.auto_status_camera_error, e.message ?: e.javaClass.simpleName)
                    // Only a missing or removed camera is closed and retried after one interval.
                    // Any other error keeps the camera, and the next cycle's own delay paces the
                    // retry.
                    if (camera == null || camera.cameraRemoved) {
                        camera?.close()
                        camera = null
                        delay(settings.intervalSeconds * 1000L)
                    }
                }
            }
        } finally {
            camera?.close()
        }
    }

    private suspend fun openCamera(): CameraController {
        val capture = ValueWrapper(this, 8).loadConfig()?.capture
        val camera = CameraController(this, settings, capture?.let { Size(it.width, it.height) })
        try {
            // A failed probe closes the camera before rethrowing, so the capture loop's catch
            // never keeps a half-opened controller.
            camera.getPreviewSize(SurfaceTexture(false))
        } catch (e: Exception) {
            camera.close()
            throw e
        }
        SnapshotHolder.setRunning(true, camera.getCapabilities(), "${camera.jpegSize.width}×${camera.jpegSize.height}")
        return camera
    }

    private suspend fun uploadPending() {
        // Uploads one queued capture at a time, in capture order. The loop ends when the channel
        // is closed or the scope is cancelled.
        for (request in uploadQueue) {
            try {
                io<Any?>(UploadSuspend(this, request, null))
                SnapshotHolder.state.update { it.with(uploaded = it.uploaded + 1) }
                SnapshotHolder.setMessage(R.string.auto_status_uploaded)
            } catch (e: Exception) {
                // A failed upload is counted and not requeued; ensureActive lets cancellation end
                // the loop instead of being counted.
                currentCoroutineContext().ensureActive()
                SnapshotHolder.state.update { it.with(failed = it.failed + 1) }
                SnapshotHolder.setMessage(R.string.auto_status_upload_failed, e.message ?: e.javaClass.simpleName)
            }
        }
    }

    private suspend fun watchSessionConfig() {
        // Starts null, so the first non-null version fetched always triggers a config load.
        var version: String? = null
        while (true) {
            val current = io<String?>(FetchSettingsSuspend(this, null))
            if (current != null && current != version) {
                // Any throw from the load, from CameraUtils.throwIfFailure or from the Config cast
                // becomes a failure. version then stays unchanged, so the next round retries the
                // load.
                val config = runCatching { io<Any?>(StartCaptureSuspend(this, null)).also(CameraUtils::throwIfFailure) as Config }
                config.onSuccess {
                    settings.prefs.edit().putInt("interval_seconds", it.capture.intervalSeconds).apply()
                    version = current
                }
            }
            configChecked.complete(Unit)
            delay(HEARTBEAT_MS)
        }
    }

    suspend fun saveLocally(bytes: ByteArray, timestamp: Long) {
        // The remaining count lives in preferences. For example, with 3 one image is saved and 2
        // is stored; at 0 or below nothing is saved.
        val remaining = settings.prefs.getInt("local_save_remaining", 0)
        if (remaining <= 0) return
        // If saving throws, the count is not lowered and the exception reaches the capture loop's
        // catch.
        io<Any?>(SaveImageSuspend(this, bytes, timestamp, null))
        settings.setLocalSaveRemaining(remaining - 1)
        SnapshotHolder.setLocalSaveRemaining(remaining - 1)
        SnapshotHolder.state.update { it.with(savedLocally = it.savedLocally + 1) }
        SnapshotHolder.setMessage(R.string.auto_status_saved_locally)
    }

    /**
     * Copies the snapshot, changing only the named fields and keeping running, capabilities,
     * resolution, localSaveRemaining and the message. MutableStateFlow.update reapplies it if the
     * state changed meanwhile, so increments are not lost.
     */
    private fun Snapshot.with(
        nextCaptureAt: Long = this.nextCaptureAt,
        captured: Int = this.captured,
        uploaded: Int = this.uploaded,
        failed: Int = this.failed,
        dropped: Int = this.dropped,
        savedLocally: Int = this.savedLocally,
        lastImageAt: Long = this.lastImageAt,
        preview: Bitmap? = this.preview,
    ) = Snapshot(running, capabilities, resolution, nextCaptureAt, captured, uploaded, failed, dropped, savedLocally,
        localSaveRemaining, messageRes, messageArgs, lastImageAt, preview)

    companion object {
        @JvmStatic suspend fun runCaptureLoop(service: CaptureService) = service.runCaptureLoop()
        @JvmStatic suspend fun uploadPending(service: CaptureService) = service.uploadPending()
        @JvmStatic suspend fun watchSessionConfig(service: CaptureService) = service.watchSessionConfig()

        private const val CHANNEL_ID = "auto_capture"
        private const val NOTIFICATION_ID = 1
        private const val UPLOAD_QUEUE_SIZE = 20
        private const val CAPTURE_TIMEOUT_MS = 25000L
        private const val HEARTBEAT_MS = 60000L
    }
}
