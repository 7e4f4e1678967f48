package dk.lorrivex.capture;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.TextView;
import app.capture.AppSettings;
import app.session.ValueWrapper;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import stubs.ApiServer;

/** Shared test helpers: the in-process API stand-in, pointing the app at it, logging in, waiting. */
public final class TestSupport {
    private static ApiServer server;

    private TestSupport() {
    }

    /** The API stand-in, started once on a free port. */
    public static synchronized ApiServer server() {
        if (server == null) server = ApiServer.start(0);
        return server;
    }

    /** Settings' server choice "other" with the stand-in's URL, as a user would set it. */
    public static void useStubServer(Context context) {
        try { // FileProvider keeps its roots (the first test's cache dir) in a static map; each test has its own dir.
            java.lang.reflect.Field paths = androidx.core.content.FileProvider.class.getDeclaredField("sCache");
            paths.setAccessible(true);
            ((java.util.Map<?, ?>) paths.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        AppSettings settings = new AppSettings(context);
        settings.prefs.edit().putString("server", "other").apply();
        settings.setOtherServerUrl(server().url());
    }

    /** Logs in through the login screen, so the app's own login code stores the session. */
    public static void loginAs(Context context, String user, String password) {
        useStubServer(context);
        try (ActivityController<LoginActivity> controller = Robolectric.buildActivity(LoginActivity.class).setup()) {
            LoginActivity activity = controller.get();
            ((TextView) activity.findViewById(R.id.usernameInput)).setText(user);
            ((TextView) activity.findViewById(R.id.passwordInput)).setText(password);
            activity.findViewById(R.id.loginButton).performClick();
            ValueWrapper session = new ValueWrapper(context, 8);
            waitUntil(session::hasToken, 10000);
        }
    }

    /** Runs the main looper (its clock moving with real time) until the condition holds; fails on timeout. */
    public static void waitUntil(BooleanSupplier condition, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("Condition not met within " + timeoutMs + " ms");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
