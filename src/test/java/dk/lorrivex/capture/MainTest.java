/*
 * Drives MainActivity under Robolectric against the stub server behind TestSupport, checking what
 * the main screen shows once a customer is chosen and where its buttons lead. Each test logs in
 * through TestSupport before building the activity, so the session is stored when the activity
 * starts. adminWithProfile bundles the admin login, the two-entry customer picker and the wait for
 * the profile. The session field and prefs() read the same preferences the activity writes, so
 * stored customer id and department can be asserted. Results that arrive from the network are
 * awaited with TestSupport.waitUntil instead of being asserted at once.
 */
package dk.lorrivex.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.api.AppRelease;
import app.capture.CameraUtils;
import app.helpers.ActivityHelpers;
import app.session.ValueWrapper;
import java.io.File;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ValueWrapper session;

    @Before
    public void setUp() {
        // Rebuilt before each test so it wraps that test's application.
        session = new ValueWrapper(app, 8);
    }

    private SharedPreferences prefs() {
        // The target is cast to SharedPreferences so tests can read raw keys such as customer_id.
        return (SharedPreferences) session.target;
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private static int visibility(MainActivity main, int id) {
        return main.findViewById(id).getVisibility();
    }

    private static String next(MainActivity main) {
        // getNextStartedActivity removes the oldest started intent, so each call consumes one. If
        // nothing was started it returns null, and this throws a NullPointerException instead of
        // failing an assertion.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    /** Logs in as admin, picks Nordhavn Fisk (trawlers and sales) and waits for its profile. */
    private MainActivity adminWithProfile(ActivityController<MainActivity>[] holder) {
        TestSupport.loginAs(app, "admin", "admin123");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // A caller that needs the controller later, to drive pause and resume, passes a one-slot
        // array. Passing null skips this.
        if (holder != null) holder[0] = controller;
        MainActivity main = controller.get();
        // For an admin with several customers, setup shows the picker, so the latest dialog is
        // that picker.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = dialog.getListView();
        assertEquals("Nordhavn Fisk", list.getAdapter().getItem(0));
        assertEquals("Vestkyst Auktion", list.getAdapter().getItem(1));
        // Index 0 is Nordhavn Fisk, as asserted just above.
        list.performItemClick(null, 0, 0);
        // The profile arrives asynchronously, so the test polls for up to 10000 ms until the
        // customer name shows.
        TestSupport.waitUntil(() -> text(main, R.id.customerNameText).equals("Nordhavn Fisk"), 10000);
        return main;
    }

    @Test
    public void customerChoiceLoadsAndShowsProfile() {
        MainActivity main = adminWithProfile(null);
        // Clicking index 0 stored customer id 1.
        assertEquals(1L, prefs().getLong("customer_id", 0L));
        assertNotNull(session.loadConfig());
        assertEquals(app.getString(R.string.text_logged_in, "Anna Admin"), text(main, R.id.userText));
        assertEquals(View.GONE, visibility(main, R.id.testServerText));
        assertEquals(View.VISIBLE, visibility(main, R.id.departmentLayout));
        assertEquals(View.VISIBLE, visibility(main, R.id.trawlersButton));
        assertEquals(View.VISIBLE, visibility(main, R.id.salesButton));
        // With two departments offered and none chosen yet, the actions stay hidden.
        assertEquals(View.GONE, visibility(main, R.id.actionsLayout));
        assertEquals(View.VISIBLE, visibility(main, R.id.updateCard));
        // The stored config offers release 2.3.0, so the update card shows that version.
        assertEquals(app.getString(R.string.update_available, "2.3.0"), text(main, R.id.updateText));
        ImageView logo = main.findViewById(R.id.logoImage);
        // The logo loads separately from the name, so it needs its own wait until a bitmap is set.
        TestSupport.waitUntil(() -> logo.getDrawable() instanceof BitmapDrawable, 10000);
    }

    @Test
    public void departmentToggleShowsActionsAndButtonsNavigate() {
        MainActivity main = adminWithProfile(null);
        // Choosing sales stores the department, and only then do the actions appear.
        main.findViewById(R.id.salesButton).performClick();
        assertEquals("sales", session.getDepartment());
        assertEquals(View.VISIBLE, visibility(main, R.id.actionsLayout));
        // Each click starts one activity, and next() takes them in click order.
        main.findViewById(R.id.settingsButton).performClick();
        assertEquals(SettingsActivity.class.getName(), next(main));
        main.findViewById(R.id.sampleButton).performClick();
        assertEquals(SampleActivity.class.getName(), next(main));
        main.findViewById(R.id.historyButton).performClick();
        assertEquals(HistoryActivity.class.getName(), next(main));
        main.findViewById(R.id.datasheetsButton).performClick();
        assertEquals(DatasheetsActivity.class.getName(), next(main));
    }

    /** Picks the only customer in the picker, behind which no actions show yet. */
    private static void pickOnlyCustomer(MainActivity main, String name) {
        // Actions must still be hidden before a customer is picked.
        assertEquals(View.GONE, visibility(main, R.id.actionsLayout));
        ListView list = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // A single entry is checked first, so index 0 is the only possible pick.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(name, list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
    }

    @Test
    public void plainUserPicksTheirOneCustomerAndGetsProfile() {
        TestSupport.loginAs(app, "user", "user123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pickOnlyCustomer(main, "Skagen Export");
        TestSupport.waitUntil(() -> text(main, R.id.customerNameText).equals("Skagen Export"), 10000);
    }

    @Test
    public void automaticCustomerOpensAutoCapture() {
        TestSupport.loginAs(app, "auto", "auto123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        pickOnlyCustomer(main, "Vestkyst Auktion");
        // For this customer the activity finishes itself and starts AutoCaptureActivity. Waiting
        // for isFinishing guarantees the intent is queued before next() reads it.
        TestSupport.waitUntil(main::isFinishing, 10000);
        assertEquals(AutoCaptureActivity.class.getName(), next(main));
    }

    @Test
    public void updateDownloadsAndInstallsOnceAllowed() {
        // Java cannot create a generic array directly, hence the unchecked cast.
        @SuppressWarnings("unchecked")
        ActivityController<MainActivity>[] holder = new ActivityController[1];
        MainActivity main = adminWithProfile(holder);
        main.findViewById(R.id.updateCard).performClick();
        // Clicking the card starts the download, and pendingInstall is set once the file exists.
        // Install permission is not granted yet, so the activity sends the user to the
        // unknown-sources setting and changes the card text.
        TestSupport.waitUntil(() -> main.pendingInstall != null, 10000);
        assertEquals(app.getString(R.string.main_grant_install), text(main, R.id.updateText));
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(main).getNextStartedActivity().getAction());
        // The downloaded file's length must equal the byte count the release declares.
        assertEquals(session.loadConfig().latestApp.bytes, main.pendingInstall.length());

        // Install permission is granted, then pause and resume make the activity check again. It
        // starts the package installer with an ACTION_VIEW intent and clears pendingInstall.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        holder[0].pause().resume();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertNull(main.pendingInstall);
    }

    @Test
    public void shortOrDamagedDownloadIsRejected() throws Exception {
        TestSupport.loginAs(app, "admin", "admin123");
        // The customer id is set so fetchConfig can fetch Nordhavn Fisk's release without an
        // activity.
        session.setCustomerId(1);
        AppRelease release = ActivityHelpers.fetchConfig(app).latestApp;
        try {
            // The declared size is 100 bytes more than the real file, so the download must fail
            // with a count message. For example, 5000 real bytes gives "(5000 of 5100 bytes)".
            ActivityHelpers.downloadRelease(app, new AppRelease(release.versionName, release.versionCode, release.url,
                release.notes, release.sha256, release.bytes + 100));
            // Reaching this line means no IOException was thrown.
            throw new AssertionError("a short download was kept");
        } catch (java.io.IOException e) {
            assertTrue(e.getMessage(), e.getMessage().endsWith("(" + release.bytes + " of " + (release.bytes + 100) + " bytes)"));
        }
        try {
            // The first two characters of the expected digest are replaced with 00, and the
            // failure message must name sha256.
            ActivityHelpers.downloadRelease(app, new AppRelease(release.versionName, release.versionCode, release.url,
                release.notes, "00" + release.sha256.substring(2), release.bytes));
            throw new AssertionError("a damaged download was kept");
        } catch (java.io.IOException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("sha256"));
        }
    }

    @Test
    public void unknownCustomerReopensPicker() {
        TestSupport.loginAs(app, "admin", "admin123");
        // Customer 3 is not one of admin's two customers. commit writes the id before the activity
        // reads it, and the picker must reopen.
        prefs().edit().putLong("customer_id", 3).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.waitUntil(() -> ShadowDialog.getLatestDialog() != null, 10000);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void unreachableServerShowsError() {
        TestSupport.loginAs(app, "user", "user123");
        session.setCustomerId(3);
        // The other-server URL points at port 9 on loopback. The fetch fails, and the error view
        // is awaited for up to 20000 ms.
        new app.capture.AppSettings(app).setOtherServerUrl("http://127.0.0.1:9");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> visibility(main, R.id.errorText) == View.VISIBLE, 20000);
        // Formatting main_error with an empty argument and trimming gives its fixed prefix.
        // startsWith is used because the shown text has the error details appended.
        assertTrue(text(main, R.id.errorText).startsWith(app.getString(R.string.main_error, "").trim()));
    }

    @Test
    public void departmentRulesOfBindProfile() {
        TestSupport.loginAs(app, "user", "user123");
        session.setCustomerId(3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.waitUntil(() -> text(main, R.id.customerNameText).equals("Skagen Export"), 10000);
        // A config with a single department, trawlers, and no release entry.
        String config = "{\"customer\":{\"id\":3,\"name\":\"One\",\"departments\":[\"trawlers\"],\"capture\":{\"mode\":\"manual\",\"interval_s\":0,\"width\":1,\"height\":1}},"
            + "\"fields\":[],\"templates\":[],\"config_version\":\"1\"}";
        // commit stores sales synchronously before bindProfile runs, so the test can check that a
        // department the config lacks is replaced.
        prefs().edit().putString("department", "sales").commit();
        // bindProfile is called directly, so no network is involved.
        main.bindProfile(CameraUtils.parseConfig(config));
        // The stored sales becomes trawlers, the only department. The department toggle and sales
        // button hide, actions show, and the update card hides.
        assertEquals("trawlers", session.getDepartment());
        assertEquals(View.GONE, visibility(main, R.id.departmentLayout));
        assertEquals(View.GONE, visibility(main, R.id.salesButton));
        assertEquals(View.VISIBLE, visibility(main, R.id.actionsLayout));
        assertEquals(View.GONE, visibility(main, R.id.updateCard));
    }
}
