/*
 * Runs MainLoadCoroutine for an AppRelease on the IO dispatcher, then reports the outcome on
 * MainActivity's update status.
 */
package app.capture

import app.helpers.ActivityHelpers
import app.api.AppRelease
import dk.lorrivex.capture.MainActivity
import dk.lorrivex.capture.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

suspend fun downloadAndInstall(activity: MainActivity, release: AppRelease) {
    withContext(Dispatchers.IO) {
        // runCatching turns any throw into a Result, so errors reach onFailure instead of escaping
        // the caller.
        runCatching { (MainLoadCoroutine(activity, release, null) as suspend CoroutineScope.() -> Any?).invoke(this).also(CameraUtils::throwIfFailure) as File }
    }.onSuccess { apk ->
        if (!ActivityHelpers.installOrRequestPermission(activity, apk)) {
            // An apk that installOrRequestPermission rejects is kept on the activity; an accepted one changes
            // no status here.
            activity.pendingInstall = apk
            activity.binding.updateText.text = activity.getString(R.string.main_grant_install)
        }
    }.onFailure { e ->
        activity.binding.updateText.text = activity.getString(R.string.main_update_error, e.message)
    }
}

/** downloadAndInstall as the block MainActivityClickListener launches. */
class ImportFile(private val activity: MainActivity, private val release: AppRelease, @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = downloadAndInstall(activity, release)
}
