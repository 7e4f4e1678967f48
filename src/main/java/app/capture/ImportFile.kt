/*
 * Runs MainLoadCoroutine for an AppRelease on the IO dispatcher, then reports the outcome on
 * MainActivity's update status.
 */
package app.capture

import app.ActivityHelpers
import app.api.AppRelease
import dk.lorrivex.capture.MainActivity
import dk.lorrivex.capture.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun importFile(activity: MainActivity, source: AppRelease) {
    withContext(Dispatchers.IO) {
        // runCatching turns any throw into a Result, so errors reach onFailure instead of escaping
        // the caller.
        runCatching { MainLoadCoroutine(activity, source) }
    }.onSuccess { apk ->
        if (!ActivityHelpers.isInstallable(activity, apk)) {
            // An apk that isInstallable rejects is kept on the activity; an accepted one changes
            // no status here.
            activity.pendingInstall = apk
            activity.binding.updateStatus.text = activity.getString(R.string.main_grant_install)
        }
    }.onFailure { e ->
        activity.binding.updateStatus.text = activity.getString(R.string.main_update_error, e.message)
    }
}
