/*
 * Drives automatic capture through AutoCaptureActivity, CaptureService and the static
 * SnapshotHolder.state, using Robolectric's paused main-looper clock to release timed shots
 * against the server from TestSupport. The activity only starts and stops the service and renders
 * whatever Snapshot the holder contains, while the service writes its counters there. For that
 * reason the tests wait on snapshot fields rather than on views. Because the holder is shared by
 * all tests, the @Before method puts a stopped snapshot in it first.
 */
package dk.lorrivex.capture;

import static dk.lorrivex.capture.TestSupport.server;
import static dk.lorrivex.capture.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.capture.AppSettings;
import app.capture.Snapshot;
import app.capture.SnapshotHolder;
import app.session.ValueWrapper;
import java.time.Duration;
import java.util.Collections;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import stubs.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.Session.class, CameraStandIn.Reader.class})
public class AutoCaptureTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void stopped() {
        // Without this reset, a running snapshot or counters left by an earlier test would carry
        // over into the next one.
        SnapshotHolder.state.setValue(new Snapshot(false, null, "", 0L, 0, 0, 0, 0, 0, 0, R.string.ready, Collections.emptyList(), 0L, null));
    }

    private static Snapshot state() {
        return SnapshotHolder.state.getValue();
    }

    @Test
    public void startCaptureUploadStop() {
        // Logs in and picks customer 2 before the screen is built, so the activity and the service
        // start with a session in place.
        TestSupport.loginAs(app, "auto", "auto123");
        new ValueWrapper(app, 8).setCustomerId(2);
        CameraStandIn.install(app);
        AutoCaptureActivity activity = Robolectric.buildActivity(AutoCaptureActivity.class).setup().get();
        activity.binding.captureButton.performClick();
        // Robolectric does not run started services by itself; the recorded intent is handed to
        // buildService so the service receives the same extras.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(CaptureService.class.getName(), started.getComponent().getClassName());

        // Baselines are read before starting, because the server may already hold images and
        // heartbeats from other tests.
        int images = server().imageCount();
        int beats = server().heartbeats();
        ServiceController<CaptureService> service = Robolectric.buildService(CaptureService.class, started).create().startCommand(0, 1);
        // nextCaptureAt turns positive once the service has scheduled its first shot, and by then
        // at least one heartbeat must have reached the server.
        waitUntil(() -> state().nextCaptureAt > 0, 10000);
        assertTrue(server().heartbeats() > beats);
        for (int n = 1; n <= 2; n++) {
            // Advancing the looper 30 seconds releases the next scheduled shot; the wait then
            // expects exactly n uploads, so after two rounds two images have been captured and
            // sent.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            int expected = n;
            waitUntil(() -> state().uploaded == expected, 10000);
        }
        assertEquals(2, state().captured);
        assertEquals(images + 2, server().imageCount());
        // Idling lets the activity's observer apply the latest snapshot before the stats text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.binding.statsText.getText().toString().startsWith("Captured: 2 · Uploaded: 2"));

        // A second click on the same button stops the service, which shows up as the stop request
        // Robolectric records.
        activity.binding.captureButton.performClick();
        assertEquals(CaptureService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // Running the service's teardown is what clears running in the snapshot.
        service.destroy();
        assertFalse(state().running);
    }

    @Test
    public void screenShowsState() {
        TestSupport.loginAs(app, "auto", "auto123");
        AutoCaptureActivity activity = Robolectric.buildActivity(AutoCaptureActivity.class).setup().get();
        long now = System.currentTimeMillis();
        // The screen should show 4 captured, 3 uploaded, 1 failed and 2 local saves left from this
        // snapshot, with the next shot 4500 ms away.
        SnapshotHolder.state.setValue(new Snapshot(true, null, "1280×960", now + 4500, 4, 3, 1, 0, 0, 2,
                R.string.auto_status_uploaded, Collections.emptyList(), now, null));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.auto_stop), activity.binding.captureButton.getText().toString());
        // A little under 4.5 s remains by the time the text is read, yet it shows 5 s, so partial
        // seconds are rounded up.
        assertTrue(activity.binding.countdownText.getText().toString().startsWith("Next picture in 5 s"));
        // Success is uploaded over captured: 3 / 4 = 75.0%.
        assertEquals("Captured: 4 · Uploaded: 3 · Failed: 1 · Success: 75.0%", activity.binding.statsText.getText().toString());
        assertEquals("2 local saves left", activity.binding.countBadge.getText().toString());
        assertEquals("Image uploaded", activity.binding.hintText.getText().toString());
        assertEquals(View.VISIBLE, activity.binding.logoImage.getVisibility());

        // Stopping through the setter flips the button back to start and hides the countdown.
        SnapshotHolder.setRunning(false, null, "");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.auto_start), activity.binding.captureButton.getText().toString());
        assertEquals(View.GONE, activity.binding.countdownText.getVisibility());
    }

    @Test
    public void snapshotSettersChangeOnlyTheirFields() {
        // The copy call seeds nextCaptureAt = 1234 and captured = 5, so the setters that follow
        // can be checked for leaving them alone.
        SnapshotHolder.setRunning(true, null, "640×480");
        SnapshotHolder.state.setValue(Snapshot.copy(state(), false, null, null, 1234L, 5, 0, 0, 0, 0, 0, 0, null, 0L, null, 16383 - 8 - 16));
        // Calling setRunning again with an empty resolution keeps the earlier 640×480, and while
        // still running it keeps nextCaptureAt.
        SnapshotHolder.setRunning(true, null, "");
        SnapshotHolder.setMessage(R.string.upload_error, "boom");
        SnapshotHolder.setLocalSaveRemaining(7);
        assertEquals("640×480", state().resolution);
        assertEquals(1234L, state().nextCaptureAt);
        assertEquals(Collections.singletonList("boom"), state().messageArgs);
        assertEquals(7, state().localSaveRemaining);

        // Stopping resets nextCaptureAt to 0 but keeps the captured count and the last message.
        SnapshotHolder.setRunning(false, null, "");
        assertFalse(state().running);
        assertEquals(0L, state().nextCaptureAt);
        assertEquals(5, state().captured);
        assertEquals(R.string.upload_error, state().messageRes);
    }

    @Test
    public void localSavesCountDown() throws Exception {
        // Allows one local save while the loop below attempts two.
        new AppSettings(app).setLocalSaveRemaining(1);
        CaptureService service = Robolectric.buildService(CaptureService.class).create().get();
        for (int i = 0; i < 2; i++) {
            // saveLocally is a suspend function, so Java calls it inside runBlocking and passes
            // the continuation as its last argument.
            BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) -> service.saveLocally(new byte[] {1, 2, 3}, 1700000000000L, cont));
        }
        // The budget goes from 1 to 0 and no lower, and only the first call is counted as saved,
        // both in preferences and in the snapshot.
        assertEquals(0, new AppSettings(app).prefs.getInt("local_save_remaining", -1));
        assertEquals(0, state().localSaveRemaining);
        assertEquals(1, state().savedLocally);
    }
}
