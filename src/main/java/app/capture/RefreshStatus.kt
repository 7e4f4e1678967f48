/*
 * Runs MainSaveCoroutine on the IO dispatcher and applies the result to MainActivity. A config
 * hides the error text and is bound to the profile, and failures branch on the kind of
 * ApiException.
 */
package app.capture

import androidx.core.view.isVisible
import app.helpers.ActivityHelpers
import app.api.ApiException
import app.api.Config
import dk.lorrivex.capture.MainActivity
import dk.lorrivex.capture.R
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

suspend fun refreshStatus(activity: MainActivity) {
    withContext(Dispatchers.IO) {
        // The also after the IO block hides progress before either branch runs, so it never stays
        // visible.
        runCatching { (MainSaveCoroutine(activity, null) as suspend CoroutineScope.() -> Any?).invoke(this).also(CameraUtils::throwIfFailure) as Config }
    }.also { activity.binding.progress.isVisible = false }
        .onSuccess { config ->
            activity.binding.errorText.isVisible = false
            activity.bindProfile(config)
        }.onFailure { e ->
            when {
                // An unauthorized ApiException redirects to login. A 409 conflict whose errorCode
                // is "choose_customer" opens the department picker. Any other error shows its
                // message.
                e is ApiException && e.isUnauthorized -> MainActivity.NONE.also { ActivityHelpers.redirectToLogin(activity) }
                e is ApiException && e.statusCode == HttpURLConnection.HTTP_CONFLICT && e.errorCode == "choose_customer" -> activity.showDepartmentPicker()
                else -> {
                    activity.binding.errorText.text = activity.getString(R.string.main_error, e.message)
                    activity.binding.errorText.isVisible = true
                }
            }
        }
}

/** refreshStatus as the block MainActivity launches. */
class RefreshStatus(private val activity: MainActivity, @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = refreshStatus(activity)
}
