/*
 * The app's shared screen helpers: the server address, the way back to login, the config refresh,
 * the customer logo, and the download and hand-over of an app update.
 */
package app.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import app.api.ApiClient;
import app.api.AppRelease;
import app.api.Config;
import app.capture.AppSettings;
import app.session.ValueWrapper;
import dk.lorrivex.capture.LoginActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class ActivityHelpers {

    private ActivityHelpers() {
    }

    /** The server base address, the one ApiClient sends to. */
    public static String getServerLabel(Context context, AppSettings settings) {
        return new ApiClient(context).baseUrl();
    }

    /** Ends the stored session and opens the login screen on a new task. */
    public static void redirectToLogin(Activity activity) {
        ((SharedPreferences) new ValueWrapper(activity, 8).target).edit().clear().apply();
        activity.startActivity(new Intent(activity, LoginActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        activity.finish();
    }

    /** Fetches the chosen customer's config; ApiClient keeps it as the session's config. */
    public static Config fetchConfig(Context context) {
        return new ApiClient(context).getConfig();
    }

    /** Downloads and decodes the config's logo; null without a logo or when it cannot be loaded. */
    public static Bitmap loadLogo(Context context, Config config) {
        if (config.logo == null || config.logo.isEmpty()) {
            return null;
        }
        try {
            URL url = new URL(new URL(getServerLabel(context, new AppSettings(context)) + "/"), config.logo);
            try (InputStream in = url.openStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Downloads the release into the cache and checks its size and sha256 when the release gives
     * them.
     */
    public static File downloadRelease(Context context, AppRelease release) throws IOException, NoSuchAlgorithmException {
        File apk = new File(new File(context.getCacheDir(), "updates"), "update-" + release.versionCode + ".apk");
        apk.getParentFile().mkdirs();
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        HttpURLConnection connection = (HttpURLConnection) new URL(release.url).openConnection();
        try {
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[64 * 1024];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    digest.update(buffer, 0, n);
                }
            }
        } finally {
            connection.disconnect();
        }
        long length = apk.length();
        if (release.bytes > 0 && length != release.bytes) {
            apk.delete();
            throw new IOException("The download is incomplete (" + length + " of " + release.bytes + " bytes)");
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            hex.append(String.format("%02x", b));
        }
        if (release.sha256 != null && !release.sha256.isEmpty() && !release.sha256.equalsIgnoreCase(hex.toString())) {
            apk.delete();
            throw new IOException("The download is damaged (sha256 does not match)");
        }
        return apk;
    }

    /**
     * Installs the apk when the app may request installs; otherwise opens the system setting that
     * grants it and returns false.
     */
    public static boolean installOrRequestPermission(Activity activity, File apk) {
        if (activity.getPackageManager().canRequestPackageInstalls()) {
            installApk(activity, apk);
            return true;
        }
        activity.startActivity(new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                Uri.parse("package:" + activity.getPackageName())));
        return false;
    }

    /** Hands the apk to the package installer through the app's FileProvider. */
    public static void installApk(Activity activity, File apk) {
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", apk);
        activity.startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, "application/vnd.android.package-archive")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }

    /** Ends automatic capture from any screen; the service's onDestroy sets the state to stopped. */
    public static void stopCapture(Context context) {
        context.stopService(new Intent(context, dk.lorrivex.capture.CaptureService.class));
    }
}
