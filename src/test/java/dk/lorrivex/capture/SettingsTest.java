/*
 * Drives SettingsActivity through its locked and editing states. The screen opens read-only from
 * AppSettings' preferences. A first btnEdit click asks for the password in a dialog, and a second
 * click saves, clamping the values, and finishes. The dialog helpers read the latest dialog, and
 * confirm() idles the main looper so work posted from the positive button runs before assertions.
 * Tests that need a server session call login(), which also drains the intents the login started.
 * started() waits for and consumes the next intent the screen starts, which may come from
 * background work.
 */
package dk.lorrivex.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.api.CaptureConfig;
import app.capture.AppSettings;
import app.helpers.ActivityHelpers;
import app.session.ValueWrapper;
import java.net.HttpURLConnection;
import java.net.URL;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubs.CameraStandIn;

/** Settings: read-only view, unlock, save and its clamping, cancel, server options and details, language, server, logout, customer, battery, local saves. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * The text unlock() must type to enable editing. Anything else leaves the fields locked.
     */
    private static final String PASSWORD = "<settings-password>";
    private Context context;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // The same store the activity reads its camera and server values from and saves to.
        prefs = new AppSettings(context).prefs;
    }

    private void login(String user, String password) {
        TestSupport.loginAs(context, user, password);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void confirm() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs work the click posted to the main thread before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void unlock(SettingsActivity activity, String password) {
        // In the locked state btnEdit opens the password dialog, whose EditText is the first child
        // of the dialog's custom frame.
        activity.binding.btnEdit.performClick();
        ((EditText) ((ViewGroup) dialog().findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(password);
        confirm();
    }

    private static Intent started(SettingsActivity activity) {
        // peek does not consume, so the test waits until an intent exists and then takes it.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 10000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void opensReadOnlyWithTheStoredValues() {
        // With the other server stored, the proxy hint shows. Logout is hidden because no one is
        // logged in.
        prefs.edit().putInt("jpeg_quality", 80).putString("server", "other").putString("other_server_url", "http://example.test").apply();
        SettingsActivity activity = open();
        assertEquals("80", activity.binding.etJpegQuality.getText().toString());
        assertFalse(activity.binding.etJpegQuality.isEnabled());
        assertFalse(activity.binding.etFocusCm.isEnabled());
        assertEquals(View.VISIBLE, activity.binding.tvProxyHint.getVisibility());
        assertEquals(View.GONE, activity.binding.btnLogout.getVisibility());
    }

    @Test
    public void aWrongPasswordKeepsTheFieldsLocked() {
        SettingsActivity activity = open();
        unlock(activity, "guess");
        assertFalse(activity.editing);
        assertEquals(context.getString(R.string.settings_wrong_password), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savingClampsTheValuesAndFinishes() {
        SettingsActivity activity = open();
        unlock(activity, PASSWORD);
        assertTrue(activity.binding.etJpegQuality.isEnabled());
        // Worked clamps, as the asserts below show: quality 150 becomes 100, Kelvin 900 becomes
        // 1500, and exposure 0 becomes 1 s (1_000_000_000 ns). Focus -3 becomes 0, and the
        // unparsable ISO x is stored as 200.
        activity.binding.etJpegQuality.setText("150");
        activity.binding.etWbKelvin.setText("900");
        activity.binding.etExposure.setText("0");
        activity.binding.etFocusCm.setText("-3");
        activity.binding.etIso.setText("x");
        // In the editing state the same button saves.
        activity.binding.btnEdit.performClick();
        assertEquals(100, prefs.getInt("jpeg_quality", 0));
        assertEquals(1500, prefs.getInt("wb_kelvin", 0));
        assertEquals(1_000_000_000L, prefs.getLong("exposure_ns", 0));
        assertEquals(0f, prefs.getFloat("focus_distance", -1f), 0f);
        assertEquals(200, prefs.getInt("iso", 0));
        assertEquals(context.getString(R.string.settings_saved), ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void savingConvertsExposureAndFocus() {
        SettingsActivity activity = open();
        unlock(activity, PASSWORD);
        activity.binding.etJpegQuality.setText("0");
        activity.binding.etWbKelvin.setText("20000");
        // Exposure is stored as 1e9 divided by the entry, so 250 gives 4_000_000 ns. Focus 20 cm
        // is stored as 100 / 20 = 5.0.
        activity.binding.etExposure.setText("250");
        activity.binding.etFocusCm.setText("20");
        // Navigating up saves too. Quality 0 is raised to 1, and Kelvin 20000 is capped at 15000.
        activity.onSupportNavigateUp();
        assertEquals(1, prefs.getInt("jpeg_quality", 0));
        assertEquals(15000, prefs.getInt("wb_kelvin", 0));
        assertEquals(4_000_000L, prefs.getLong("exposure_ns", 0));
        assertEquals(5.0f, prefs.getFloat("focus_distance", 0f), 0f);
    }

    @Test
    public void cancelShowsTheStoredValuesAgainLocked() {
        prefs.edit().putInt("iso", 200).apply();
        SettingsActivity edited = open();
        unlock(edited, PASSWORD);
        edited.binding.etIso.setText("999");
        // Cancel finishes and starts a fresh settings activity. Built from that intent, it must
        // show the stored 200 again, locked, with cancel hidden.
        edited.binding.btnCancelEdit.performClick();
        assertTrue(edited.isFinishing());
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, started(edited)).setup().get();
        assertEquals("200", activity.binding.etIso.getText().toString());
        assertFalse(activity.binding.etIso.isEnabled());
        assertEquals(View.GONE, activity.binding.btnCancelEdit.getVisibility());
    }

    private static String shown(View button) {
        button.performClick();
        // The dialog title must equal the button's label, and the message text is returned.
        assertEquals(((TextView) button).getText().toString(),
            ((TextView) dialog().findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void serverOptionsAndDetailsShowTheCachedConfigAndTheServer() {
        // Before any login there is no cached config, so the options dialog shows the none text.
        assertEquals(context.getString(R.string.settings_server_options_none), shown(open().binding.btnServerOptions));
        login("admin", "admin123");
        // With a customer set, fetchConfig caches the config. The options text must then include
        // mode, interval as "N s", size as "W × H" and the config version.
        new ValueWrapper(context, 8).setCustomerId(1);
        CaptureConfig capture = ActivityHelpers.fetchConfig(context).capture;
        SettingsActivity activity = open();
        String options = shown(activity.binding.btnServerOptions);
        for (String part : new String[] {capture.mode, capture.intervalSeconds + " s", capture.width + " × " + capture.height,
            new ValueWrapper(context, 8).loadConfig().version}) {
            assertTrue(options, options.contains(part));
        }
        String details = shown(activity.binding.btnServerDetails);
        // Details must name the server URL and the device uid.
        assertTrue(details, details.contains(TestSupport.server().url()) && details.contains(new AppSettings(context).getDeviceUid()));
    }

    @Test
    public void pickingALanguageStoresIt() {
        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        // Position 0 stores da. After the looper idles, the title appears in Danish.
        controller.get().binding.spinnerLanguage.setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("da", prefs.getString("language", null));
        assertEquals("Indstillinger", controller.get().getTitle().toString());
    }

    @Test
    public void serverChoiceAndUrlAreSaved() {
        SettingsActivity activity = open();
        unlock(activity, PASSWORD);
        activity.binding.rgServer.check(R.id.rbtnOther);
        // The trailing slash is dropped when saved.
        activity.binding.etOtherUrl.setText("http://example.test/");
        assertEquals(View.VISIBLE, activity.binding.etOtherUrl.getVisibility());
        assertEquals(View.VISIBLE, activity.binding.tvProxyHint.getVisibility());
        activity.binding.btnEdit.performClick();
        assertEquals("other", prefs.getString("server", null));
        assertEquals("http://example.test", prefs.getString("other_server_url", null));
    }

    @Test
    public void aNewServerWhileLoggedInLogsOutOnTheOldOneFirst() throws Exception {
        login("user", "user123");
        String token = ((SharedPreferences) new ValueWrapper(context, 8).target).getString("token", null);
        SettingsActivity activity = open();
        unlock(activity, PASSWORD);
        // Changing server while logged in needs a confirmation. Confirming logs out on the old
        // server, clears the token and finishes.
        activity.binding.rgServer.check(R.id.rbtnTest);
        activity.binding.btnEdit.performClick();
        confirm();
        TestSupport.waitUntil(activity::isFinishing, 10000);
        assertFalse(new ValueWrapper(context, 8).hasToken());
        assertEquals("test", prefs.getString("server", null));
        assertRefused(token);
    }

    /** The stub server no longer takes the token: the app logged it out there. */
    private static void assertRefused(String token) throws Exception {
        // The old token against /api/config must now get HTTP 401.
        HttpURLConnection old = (HttpURLConnection) new URL(TestSupport.server().url() + "/api/config").openConnection();
        old.setRequestProperty("Authorization", "Bearer " + token);
        assertEquals(401, old.getResponseCode());
    }

    @Test
    public void logoutEndsTheSessionOnTheServerAndOpensLogin() throws Exception {
        login("user", "user123");
        String token = ((SharedPreferences) new ValueWrapper(context, 8).target).getString("token", null);
        SettingsActivity activity = open();
        assertEquals(View.VISIBLE, activity.binding.btnLogout.getVisibility());
        unlock(activity, PASSWORD);
        activity.binding.btnLogout.performClick();
        confirm();
        Intent next = started(activity);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // LoginActivity is started with FLAG_ACTIVITY_NEW_TASK set.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertFalse(new ValueWrapper(context, 8).hasToken());
        assertRefused(token);
    }

    @Test
    public void anAdminSwitchesCustomer() {
        login("admin", "admin123");
        SettingsActivity activity = open();
        assertEquals(View.VISIBLE, activity.binding.btnSwitchCustomer.getVisibility());
        activity.binding.btnSwitchCustomer.performClick();
        // Position 1 stores customer id 2 and then starts MainActivity.
        dialog().getListView().performItemClick(null, 1, 1);
        assertEquals(MainActivity.class.getName(), started(activity).getComponent().getClassName());
        assertEquals(2L, ((SharedPreferences) new ValueWrapper(context, 8).target).getLong("customer_id", 0));
    }

    @Test
    public void batteryButtonAsksToIgnoreOptimisation() {
        SettingsActivity activity = open();
        activity.binding.btnRegister.performClick();
        // Confirming starts the system request to ignore battery optimisation, with a package: URI
        // naming this app.
        confirm();
        Intent intent = started(activity);
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.getAction());
        assertEquals("package:" + context.getPackageName(), intent.getDataString());
    }

    @Test
    public void localSaveButtonAllowsFiftyImages() {
        SettingsActivity activity = open();
        // One tap sets 50 remaining local saves, and the button label shows that count.
        activity.binding.btnLocalSave.performClick();
        assertEquals(50, prefs.getInt("local_save_remaining", 0));
        assertEquals(context.getString(R.string.label_local_save_count_format, 50), activity.binding.btnLocalSave.getText().toString());
    }

    @Test
    public void theCameraFillsTheResolutionListAndThePickIsSaved() {
        // CameraStandIn provides a camera, so the info text must not be the no-camera text and the
        // resolution list fills.
        CameraStandIn.install(context);
        SettingsActivity activity = open();
        assertFalse(activity.binding.tvCameraInfo.getText().toString().equals(context.getString(R.string.settings_cam_info_no_camera)));
        Size size = activity.getResolutions().get(1);
        unlock(activity, PASSWORD);
        // Selecting index 1 updates the summary to the formatted size. Saving stores that size's
        // width.
        activity.binding.spinnerResolution.setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.label_resolution_selected, SettingsActivity.formatSize(size)),
            activity.binding.tvResolutionSummary.getText().toString());
        activity.binding.btnEdit.performClick();
        assertEquals(size.getWidth(), prefs.getInt("image_width", 0));
    }
}
