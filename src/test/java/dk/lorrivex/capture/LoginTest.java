/*
 * Tests LoginActivity and MainActivity's redirects to it, against the server set up by
 * TestSupport.useStubServer. enter() builds the login screen and fills both inputs. The tests
 * submit through the button or the keyboard action and then read the ValueWrapper session
 * preferences for token, user, role and customers. Failing cases check that the error text shows,
 * the progress is hidden and no token is stored.
 */
package dk.lorrivex.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import app.session.ValueWrapper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ValueWrapper session;

    @Before
    public void setUp() {
        TestSupport.useStubServer(app);
        session = new ValueWrapper(app, 8);
    }

    private LoginActivity enter(String user, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((TextView) login.findViewById(R.id.usernameInput)).setText(user);
        ((TextView) login.findViewById(R.id.passwordInput)).setText(password);
        return login;
    }

    private String text(LoginActivity login, int id) {
        return ((TextView) login.findViewById(id)).getText().toString();
    }

    @Test
    public void withoutSessionLoginStoresItAndOpensMain() {
        // With no token stored, the main screen starts login and finishes itself.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());

        // The username has surrounding spaces; the login still succeeds, so they are trimmed
        // before sending.
        LoginActivity login = enter(" admin ", "admin123");
        // The hint names the server URL the screen will use.
        assertEquals(app.getString(R.string.connected_to, TestSupport.server().url()), text(login, R.id.hintText));
        ((TextView) login.findViewById(R.id.passwordInput)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The done action on the password field submits like the login button, and the screen
        // finishes once login completes.
        TestSupport.waitUntil(login::isFinishing, 10000);

        SharedPreferences prefs = (SharedPreferences) session.target;
        assertTrue(session.hasToken());
        assertEquals("Anna Admin", prefs.getString("user_name", null));
        assertEquals("admin", prefs.getString("role", null));
        // Both customers are stored, but none is chosen yet, so customer_id stays 0.
        assertEquals(2, session.loadCustomers().size());
        assertEquals(0L, prefs.getLong("customer_id", 0L));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void wrongPasswordShowsServerMessage() {
        LoginActivity login = enter("admin", "nope");
        login.findViewById(R.id.loginButton).performClick();
        TestSupport.waitUntil(() -> login.findViewById(R.id.errorText).getVisibility() == View.VISIBLE, 10000);
        // The JDK's HttpURLConnection drops a 401 body in streaming mode, so only the status may reach the message.
        assertTrue(text(login, R.id.errorText).matches("Wrong username or password|HTTP 401"));
        // After a failure the button is enabled again for another try.
        assertTrue(login.findViewById(R.id.loginButton).isEnabled());
        assertEquals(View.GONE, login.findViewById(R.id.progress).getVisibility());
        assertFalse(session.hasToken());
    }

    @Test
    public void emptyFieldsAskForCredentials() {
        // A blank username is rejected before any request, so the error is set synchronously and
        // no wait is needed.
        LoginActivity login = enter("   ", "secret");
        login.findViewById(R.id.loginButton).performClick();
        assertEquals(app.getString(R.string.enter_credentials), text(login, R.id.errorText));
        assertEquals(View.GONE, login.findViewById(R.id.progress).getVisibility());
        assertFalse(session.hasToken());
    }

    @Test
    public void settingsButtonOpensSettings() {
        // The secondary button opens settings even with empty inputs, without running validation.
        LoginActivity login = enter("", "");
        login.findViewById(R.id.secondaryButton).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void unauthorizedConfigLoadReturnsToLogin() {
        ((SharedPreferences) session.target).edit().putString("token", "expired").putLong("customer_id", 1).commit();
        // A token the server refuses, with customer 1 selected, makes the main screen's config
        // load fail, and the screen finishes.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(main::isFinishing, 10000);
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // CLEAR_TASK leaves login as the only screen in the task, and the refused token is removed
        // from preferences.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertNull(((SharedPreferences) session.target).getString("token", null));
    }
}
