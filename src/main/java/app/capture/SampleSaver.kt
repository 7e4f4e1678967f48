/*
 * Creates a sample from the entered form values, then either opens photo capture for it or shows
 * why it failed. The network work runs on the IO dispatcher. There, the values go through
 * SubmitSampleCoroutine to createSample. Back on the
 * caller's context, loading is cleared. A success stores the entered values per group in shared
 * preferences, starts CaptureActivity and finishes this screen. An unauthorized error restarts
 * setup, and any other error is shown in the form.
 */
package app.capture

import android.content.Intent
import android.content.SharedPreferences
import android.view.View
import app.api.ApiException
import app.api.Resolution
import app.api.Sample
import app.helpers.ActivityHelpers
import dk.lorrivex.capture.CaptureActivity
import dk.lorrivex.capture.R
import dk.lorrivex.capture.SampleActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONObject

internal object SampleSaver {
    suspend fun save(activity: SampleActivity, template: Resolution, sampleData: MutableMap<String, String>) {
        val result = withContext(Dispatchers.IO) {
            // Any exception from building the session or api or from the calls is kept in the
            // result, so it is handled below on the caller's context.
            runCatching {
                val created = (SubmitSampleCoroutine(activity, template, LinkedHashMap<String, Any?>(sampleData), null) as suspend CoroutineScope.() -> Any?)(this)
                created.also(CameraUtils::throwIfFailure) as Sample
            }
        }
        // Loading is cleared before branching, so it ends on both success and failure.
        activity.setLoading(false)
        result.onSuccess { created ->
            // Remember the entered values per group, together with the template used
            val session = activity.session
            val group = activity.selectedGroup
            val templateId = template.id.toString()
            // The copy keeps entry order and adds the template id, for example {"Batch":"7"} with
            // template 12 gives {"Batch":"7","_template":"12"}.
            val remembered: Map<String, String> = if (sampleData.isEmpty()) {
                mapOf("_template" to templateId)
            } else {
                LinkedHashMap(sampleData).apply { put("_template", templateId) }
            }
            val prefs: SharedPreferences = session.prefs
            // Unparsable stored JSON falls back to an empty object, so entries stored for other
            // groups are dropped on this save.
            val lastValues = runCatching { JSONObject(prefs.getString("last_values", "{}")!!) }
                .getOrElse { JSONObject() }
            // A null group is stored under the empty key, and each save replaces that group's
            // previous entry.
            lastValues.put(group ?: "", JSONObject(remembered))
            prefs.edit().putString("last_values", lastValues.toString()).apply()
            // The title is made from at most the first three entered values, joined by " · ", and
            // sample_data omits "_template".
            activity.startActivity(
                Intent(activity, CaptureActivity::class.java)
                    .putExtra("sample_id", created.id)
                    .putExtra("template_id", template.id)
                    .putExtra("title", sampleData.values.take(3).joinToString(" · "))
                    .putExtra("sample_data", JSONObject(sampleData).toString())
            )
            activity.finish()
        }
        result.onFailure { error ->
            if (error is ApiException && error.isUnauthorized) {
                ActivityHelpers.redirectToLogin(activity)
            } else {
                activity.binding.errorText.text = activity.getString(R.string.sample_load_failed, error.message)
                activity.binding.errorText.visibility = View.VISIBLE
            }
        }
    }
}
