/*
 * The auto-capture screen's coroutine bodies that AutoCaptureActivity launches: following the
 * shared capture state, the countdown tick, the config refresh on resume and the logo thumbnail.
 */
package app.capture

import android.content.Intent
import android.graphics.Bitmap
import app.api.ApiException
import app.api.Config
import app.helpers.ActivityHelpers
import dk.lorrivex.capture.AutoCaptureActivity
import dk.lorrivex.capture.MainActivity
import dk.lorrivex.capture.R
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Runs body on the IO dispatcher and returns its result as T. The body arrives untyped and is cast
 * to a suspending CoroutineScope-receiver block, so a body of any other function shape fails at
 * the cast.
 */
@Suppress("UNCHECKED_CAST")
internal suspend fun <T> io(body: Any): T = withContext(Dispatchers.IO, body as suspend CoroutineScope.() -> T)

/**
 * Passes every snapshot of SnapshotHolder.stateHolder to one UpdateCaptureUiCoroutine instance,
 * for as long as the launching scope keeps collecting. The continuation argument is ignored.
 */
class AutoCaptureStarter(private val activity: AutoCaptureActivity, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val update = UpdateCaptureUiCoroutine(activity, null) as suspend (Snapshot) -> Any?
        SnapshotHolder.stateHolder.collect { update(it) }
    }
}

/**
 * Redraws the countdown once a second. The loop has no exit of its own and ends only when the
 * launching scope is cancelled, which makes delay throw.
 */
class CountdownTicker(private val activity: AutoCaptureActivity, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        while (true) {
            // Reads the latest snapshot on each pass instead of waiting for a new one, so the
            // countdown is redrawn every second even when the state has not changed.
            activity.showCountdown(SnapshotHolder.stateHolder.value)
            delay(1000)
        }
    }
}

class ConfigRefresher(private val activity: AutoCaptureActivity, @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A failure carried in the result is rethrown by throwIfFailure inside runCatching, so it
        // reaches onFailure the same way a thrown exception does.
        runCatching { io<Any?>(CameraCheckCoroutine(activity, null)).also(CameraUtils::throwIfFailure) as Config }
            .onSuccess { config ->
                if (config.capture.mode == "automatic") {
                    activity.updateStatus(config)
                } else {
                    activity.startActivity(Intent(activity, MainActivity::class.java))
                    // Finishing this screen means Back from MainActivity does not return to auto
                    // capture.
                    activity.finish()
                }
            }.onFailure { e ->
                if (e is ApiException && e.isUnauthorized) ActivityHelpers.redirectToLogin(activity)
                else SnapshotHolder.setMessage(R.string.main_error, e.message ?: e.javaClass.simpleName)
            }
    }
}

/**
 * Loads the logo bitmap on the IO dispatcher. A null result leaves the current logo image
 * unchanged.
 */
class ThumbnailLoader(
    private val activity: AutoCaptureActivity,
    private val config: Config,
    @Suppress("UNUSED_PARAMETER") continuation: Continuation<*>?,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The image is set after io returns, on the launching coroutine's dispatcher rather than
        // on IO.
        io<Bitmap?>(SessionCoroutine(activity, config, null))?.let { activity.binding.logoImage.setImageBitmap(it) }
    }
}
