/*
 * Runs SaveCaptureCoroutine for a captured uri on the IO dispatcher and shows the outcome in
 * hintText. A pending callback is taken once, and it runs only if the save succeeded.
 */
package app.capture

import android.net.Uri
import dk.lorrivex.capture.CaptureActivity
import dk.lorrivex.capture.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveLabelPhoto(uri: Uri, activity: CaptureActivity) {
    // Uris under the app's own ".files" authority are deleted whether the save succeeded or not,
    // and a failing delete is swallowed.
    val result = withContext(Dispatchers.IO) {
        runCatching { (SaveCaptureCoroutine(null, uri, activity) as suspend CoroutineScope.() -> Any?)(this).also(CameraUtils::throwIfFailure) }
    }.also { if (uri.authority == "${activity.packageName}.files") runCatching { activity.contentResolver.delete(uri, null, null) } }
    val saved = result.isSuccess
    if (saved) activity.savedLabelCount++
    activity.binding.hintText.text = result.exceptionOrNull()
        ?.let { activity.getString(R.string.capture_saved_failed, it.message) }
        ?: activity.getString(R.string.capture_saved)
    val action = activity.pendingAction ?: return
    // Cleared before the call, so each callback fires at most once.
    activity.pendingAction = null
    activity.binding.exitButton.isEnabled = true
    activity.binding.nextButton.isEnabled = !activity.resultFailed
    if (saved) action()
}

/** saveLabelPhoto as the block CaptureActivity launches; the first argument is unused. */
class DeleteTempFile(unused: Any?, private val uri: Uri, private val activity: CaptureActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = saveLabelPhoto(uri, activity)
}
