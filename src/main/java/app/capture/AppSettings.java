/*
 * Reads and writes the app's settings in the private "qbi_settings" shared preferences. Each
 * getter supplies a default when the key is missing, and the string getters also guard against a
 * null result. Setters write through apply, and setLocalSaveRemaining clamps its value first.
 */
package app.capture;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;
import java.util.UUID;

/** App settings kept in shared preferences. */
public final class AppSettings {

    /** Supported app language codes. */
    public static final List<String> languages = kotlin.collections.ArraysKt.asList(new String[]{"da", "en"});

    public final SharedPreferences prefs;

    public AppSettings(final Context context) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(context, "context");

        // With MODE_PRIVATE only this app can read the file.
        final SharedPreferences sharedPreferences = context.getSharedPreferences(
                "qbi_settings", Context.MODE_PRIVATE);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(sharedPreferences, "getSharedPreferences(...)");

        prefs = sharedPreferences;
    }

    /** Returns the stored device id, creating and saving a random one on first use. */
    public final String getDeviceUid() {
        final String existing = prefs.getString("device_uid", null);
        if (existing != null) {
            return existing;
        }
        final String created = UUID.randomUUID().toString();
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(created, "toString(...)");
        // apply updates the in-memory preferences at once and writes to disk later, so a second
        // call right away returns the same id.
        prefs.edit().putString("device_uid", created).apply();
        return created;
    }

    public final boolean getManualEnabled() {
        // Defaults to true when the key has never been written.
        return prefs.getBoolean("manual_enabled", true);
    }

    public final int getIntervalSeconds() {
        // Defaults to 30 seconds when the key has never been written.
        return prefs.getInt("interval_seconds", 30);
    }

    public final void setLocalSaveRemaining(final int count) {
        // Negative counts are stored as zero, for example -3 becomes 0, while 5 is stored as 5.
        prefs.edit().putInt("local_save_remaining", count < 0 ? 0 : count).apply();
    }

    /** Server selection; defaults to "production". */
    public final String getServer() {
        final String server = prefs.getString("server", "production");
        return server != null ? server : "production";
    }

    /** Custom server URL. */
    public final String getOtherServerUrl() {
        final String url = prefs.getString("other_server_url", "");
        return url != null ? url : "";
    }

    /** Stores the URL trimmed and without trailing slashes. */
    public final void setOtherServerUrl(final String url) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(url, "v");
        prefs.edit().putString("other_server_url", kotlin.text.StringsKt.trimEnd(kotlin.text.StringsKt.trim((CharSequence) url).toString(), '/')).apply();
    }

    /** The app language code; defaults to "en". */
    public final String getLanguage() {
        final String language = prefs.getString("language", "en");
        return language != null ? language : "en";
    }
}
