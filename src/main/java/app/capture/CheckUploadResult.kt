/*
 * Uploads captured image bytes through ImageUploadCoroutine on the IO dispatcher. A final status
 * is shown at once, and a pending one starts polling of the returned job id. An unauthorized error
 * redirects to login, and other failures show the message and reveal the retry button.
 */
package app.capture

import androidx.core.view.isVisible
import app.helpers.ActivityHelpers
import app.api.ApiException
import app.api.UploadResult
import dk.lorrivex.capture.CaptureActivity
import dk.lorrivex.capture.MainActivity
import dk.lorrivex.capture.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun checkUploadResult(activity: CaptureActivity, imageBytes: ByteArray) {
    runCatching {
        withContext(Dispatchers.IO, ImageUploadCoroutine(activity, imageBytes, null) as suspend CoroutineScope.() -> Any?).also(CameraUtils::throwIfFailure) as UploadResult
    }.onSuccess { info ->
        val imageId = info.id
        // The job id is stored before branching, so it is set even when the result is already
        // final.
        activity.pollImageId = imageId
        if (info.status != "queued" && info.status != "analysing") {
            CaptureActivity.showResult(activity, info)
        } else {
            activity.startUploadPoll(imageId)
        }
    }.onFailure { e ->
        when {
            e is ApiException && e.isUnauthorized -> MainActivity.NONE.also { ActivityHelpers.redirectToLogin(activity) }
            else -> {
                activity.binding.busyText.text = activity.getString(R.string.upload_error, e.message)
                activity.binding.retryButton.isVisible = true
            }
        }
    }
}

/** checkUploadResult as the block CaptureActivity launches; the last argument is unused. */
class CheckUploadResult(private val activity: CaptureActivity, private val imageBytes: ByteArray, unused: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = checkUploadResult(activity, imageBytes)
}
