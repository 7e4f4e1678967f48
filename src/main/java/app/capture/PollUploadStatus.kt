/*
 * Polls ImageFetchCoroutine every 1.5 seconds until the job leaves "queued" and "analysing" or two
 * minutes pass. The final info, or null on timeout, then goes to showResult.
 */
package app.capture

import app.api.UploadResult
import dk.lorrivex.capture.CaptureActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

suspend fun pollUploadStatus(activity: CaptureActivity, imageId: Long) {
    val start = System.currentTimeMillis()
    if (System.currentTimeMillis() >= (start + 120000L)) {
        CaptureActivity.showResult(activity, null)
        return
    }
    delay(1500)
    while (true) {
        val info = withContext(Dispatchers.IO, ImageFetchCoroutine(activity, imageId, null) as suspend CoroutineScope.() -> Any?) as UploadResult?
        // A null info counts as still pending, so polling continues until the deadline.
        if (info != null && info.status != "queued" && info.status != "analysing") {
            CaptureActivity.showResult(activity, info)
            return
        }
        // The deadline is checked after each fetch, so one last fetch can finish past the 120000
        // ms mark.
        if (System.currentTimeMillis() >= (start + 120000L)) {
            CaptureActivity.showResult(activity, null)
            return
        }
        delay(1500)
    }
}

/** pollUploadStatus as the block CaptureActivity launches; the last argument is unused. */
class PollUploadStatus(private val activity: CaptureActivity, private val imageId: Long, unused: Any?) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = pollUploadStatus(activity, imageId)
}
