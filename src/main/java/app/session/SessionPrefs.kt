/*
 * The app's private session store (qbi_session): token, customer and cached config, as ApiClient
 * reads it. ValueWrapper (kind 8) opens the same preferences for the screens.
 */
package app.session

import android.content.Context
import android.content.SharedPreferences

class SessionPrefs(context: Context) {
    val preferences: SharedPreferences = context.getSharedPreferences("qbi_session", Context.MODE_PRIVATE)
}
