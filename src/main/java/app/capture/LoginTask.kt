/*
 * Runs LoginRequestCoroutine on the IO dispatcher and applies the outcome to LoginActivity: a
 * login is stored as the session (token, user, role and customers) and opens MainActivity; a
 * failure shows its message.
 */
package app.capture

import android.content.Intent
import android.content.SharedPreferences
import app.api.LoginResult
import app.session.ValueWrapper
import dk.lorrivex.capture.LoginActivity
import dk.lorrivex.capture.MainActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.Continuation
import org.json.JSONArray
import org.json.JSONObject

suspend fun loginTask(activity: LoginActivity, username: String, password: String) {
    runCatching {
        withContext(Dispatchers.IO, LoginRequestCoroutine(activity, username, password, null) as suspend CoroutineScope.() -> Any?).also(CameraUtils::throwIfFailure) as LoginResult
    }.also { activity.setLoading(false) }
        .onSuccess { login ->
            val customers = JSONArray()
            login.customers.forEach { customers.put(JSONObject().put("id", it.id).put("name", it.name)) }
            val session = ValueWrapper(activity, 8)
            (session.target as SharedPreferences).edit()
                .putString("token", login.token)
                .putString("user_name", login.userName)
                .putString("role", login.userRole)
                .putString("customers", customers.toString())
                .apply()
            activity.startActivity(Intent(activity, MainActivity::class.java))
            activity.finish()
        }.onFailure { e -> activity.showError(e.message ?: e.toString()) }
}

/** loginTask as the block LoginActivity launches. */
class LoginTask(private val activity: LoginActivity, private val username: String, private val password: String, @Suppress("UNUSED_PARAMETER") completion: Continuation<Unit>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) = loginTask(activity, username, password)
}
