/*
 * Loads one page of samples through SaveEntryCoroutine on the IO dispatcher and shows it in
 * HistoryActivity: a reload replaces the list, "load more" appends to it, and each sample gets a
 * row with its template, values and time. A 401 returns to login; other errors show their message.
 */
package app.capture

import android.widget.TextView
import android.widget.Toast
import androidx.core.view.isVisible
import app.api.ApiException
import app.api.FormField
import app.api.Resolution
import app.api.Sample
import app.helpers.ActivityHelpers
import dk.lorrivex.capture.HistoryActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation

suspend fun historyLoader(activity: HistoryActivity, department: String?, before: Long?, loadMore: Boolean) {
    runCatching {
        @Suppress("UNCHECKED_CAST")
        withContext(Dispatchers.IO, SaveEntryCoroutine(activity, department, before, null) as suspend CoroutineScope.() -> Any?).also(CameraUtils::throwIfFailure) as List<Sample>
    }.also {
        activity.binding.progress.isVisible = false
        activity.binding.reloadButton.isEnabled = true
        activity.binding.loadMoreButton.isEnabled = true
    }.onSuccess { samples ->
        if (!loadMore) {
            activity.entries.clear()
            activity.binding.listLayout.removeAllViews()
        }
        val config = activity.session.loadConfig()
        for (sample in samples) {
            activity.entries.add(sample)
            activity.binding.listLayout.addView(historyRow(activity, sample, config?.templates, config?.fields))
        }
        activity.binding.emptyText.isVisible = activity.entries.isEmpty()
    }.onFailure { e ->
        if (e is ApiException && e.isUnauthorized) ActivityHelpers.redirectToLogin(activity)
        else Toast.makeText(activity, e.message ?: e.toString(), Toast.LENGTH_LONG).show()
    }
}

/** One plain text row: the template's name, the values under their field labels, and the time. */
private fun historyRow(activity: HistoryActivity, sample: Sample, templates: List<*>?, fields: List<*>?): TextView {
    val template = templates?.filterIsInstance<Resolution>()?.firstOrNull { it.id == sample.templateId }?.label
    val labels = fields?.filterIsInstance<FormField>()?.associate { it.name to it.label } ?: emptyMap()
    val values = sample.data.entries.map { (labels[it.key] ?: it.key) + ": " + it.value }
    return TextView(activity).apply {
        text = (listOfNotNull(template) + values + sample.createdAt).joinToString("\n")
        val padding = (8 * resources.displayMetrics.density).toInt()
        setPadding(0, padding, 0, padding)
    }
}

/** historyLoader as the block HistoryActivity launches. */
class HistoryLoader(private val activity: HistoryActivity, private val department: String?, private val before: Long?, private val loadMore: Boolean, @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = historyLoader(activity, department, before, loadMore)
}
