/*
 * Ends the session: runs DatasheetSyncCoroutine on the IO dispatcher, then wipes the stored
 * session preferences and reopens LoginActivity in a fresh task.
 */
package app.capture

import android.app.Activity
import android.content.Context
import android.content.Intent
import dk.lorrivex.capture.LoginActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun logoutSession(activity: Activity) {
    // The preferences are cleared only after this block returns.
    withContext(Dispatchers.IO, DatasheetSyncCoroutine(activity, null) as suspend CoroutineScope.() -> Any?)
    val prefs = activity.getSharedPreferences("qbi_session", Context.MODE_PRIVATE)
    prefs.edit().clear().apply()
    // NEW_TASK with CLEAR_TASK drops the whole task, so Back cannot return to signed-in screens.
    val intent = Intent(activity, LoginActivity::class.java)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
    activity.startActivity(intent)
    activity.finish()
}
