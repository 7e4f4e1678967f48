/*
 * Exercises CaptureActivity, which takes or imports a sample photo, uploads it and shows the
 * analysis result, against the server reached through TestSupport. setUp stores a login, customer
 * 1's fetched config and a department before any screen exists. open() then supplies the preview
 * surface and waits for the shutter, so each test begins ready to shoot. The tests follow the
 * state field through SHOOT, BUSY and RESULT, answer launched pickers through Robolectric's
 * shadows, and check which screen starts next.
 */
package dk.lorrivex.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.api.ApiClient;
import app.api.ResultItem;
import app.api.UploadResult;
import app.capture.CaptureState;
import app.session.ValueWrapper;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import stubs.CameraStandIn;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {CameraStandIn.Session.class, CameraStandIn.Reader.class})
public class CaptureTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Admin of Nordhavn Fisk (trawlers), the camera stand-in installed. */
    @Before
    public void setUp() throws Exception {
        TestSupport.loginAs(app, "admin", "admin123");
        ValueWrapper session = new ValueWrapper(app, 8);
        session.setCustomerId(1);
        new ApiClient(app).getConfig();
        // The stored department later reappears as an extra in the datasheet intent.
        session.getPrefs().edit().putString("department", "trawlers").apply();
        CameraStandIn.install(app);
        // Activities started during setup are cleared, so each test's getNextStartedActivity sees
        // only what its own screen starts.
        shadowOf(app).clearNextStartedActivities();
    }

    /** The capture screen for seed sample 1 as the sample form opens it, its preview surface ready. */
    private CaptureActivity open(long sampleId) {
        // sample_data travels as a JSON string; its three values later make up the datasheet
        // title.
        Intent intent = new Intent(app, CaptureActivity.class).putExtra("sample_id", sampleId)
            .putExtra("template_id", 11L).putExtra("title", "Ida Marie · 41 · 1")
            .putExtra("sample_data", "{\"trawler\":\"Ida Marie\",\"trip\":\"41\",\"batch\":\"1\"}");
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        // Robolectric draws no real preview, so a surface is attached by hand and the availability
        // callback is invoked with a 1080×1920 size; the camera is opened from there, and the wait
        // covers the time until the shutter is enabled.
        SurfaceTexture surface = new SurfaceTexture(false);
        capture.binding.previewView.setSurfaceTexture(surface);
        capture.onSurfaceTextureAvailable(surface, 1080, 1920);
        TestSupport.waitUntil(() -> capture.binding.shutterButton.isEnabled(), 10000);
        return capture;
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /** Answers the picker the screen launched last with a JPEG, as a gallery app would. */
    private void pick(CaptureActivity capture, String name) {
        Uri uri = Uri.parse("content://media/" + name);
        // The content resolver is primed with an 800×600 JPEG for the URI before the result is
        // delivered, so the screen can read it while handling the pick.
        shadowOf(app.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(CameraStandIn.jpeg(800, 600, null)));
        ShadowActivity.IntentForResult request = shadowOf(capture).getNextStartedActivityForResult();
        // Confirms that the screen launched a content picker and not the camera app.
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.getAction());
        shadowOf(capture).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(uri));
    }

    @Test
    public void shotUploadsAndShowsResultThenRetake() {
        CaptureActivity capture = open(1);
        assertTrue(text(capture.binding.cameraInfoText).startsWith("1920×1080"));
        assertEquals(View.VISIBLE, capture.binding.importButton.getVisibility());
        int before = TestSupport.server().imageCount();
        capture.binding.shutterButton.performClick();
        // Upload and analysis finish off the main thread, so the test polls state for up to 20
        // seconds.
        TestSupport.waitUntil(() -> capture.state == CaptureState.RESULT, 20000);
        assertEquals(before + 1, TestSupport.server().imageCount());
        assertEquals(app.getString(R.string.result_title_done), text(capture.binding.resultTitle));
        assertEquals(app.getString(R.string.status_done), text(capture.binding.statusBar));
        assertTrue(capture.binding.resultContainer.getChildCount() > 0);
        assertTrue(capture.binding.nextButton.isEnabled());
        assertTrue(capture.binding.openDatasheetButton.isEnabled());
        // With the result on screen the camera field is null, meaning the camera has been
        // released.
        assertNull(capture.camera);

        // Retake returns to SHOOT, hides the still image, shows the live preview and opens the
        // camera again, which is why the shutter is awaited once more.
        capture.binding.retakeButton.performClick();
        assertEquals(CaptureState.SHOOT, capture.state);
        assertEquals(View.GONE, capture.binding.previewImage.getVisibility());
        assertEquals(View.VISIBLE, capture.binding.previewView.getVisibility());
        TestSupport.waitUntil(() -> capture.binding.shutterButton.isEnabled(), 10000);
    }

    @Test
    public void adminImportAfterUploadErrorAndRetry() {
        // Sample id 9999 leads to an upload error, which leaves the screen in BUSY with a retry
        // button instead of moving on to RESULT.
        CaptureActivity capture = open(9999);
        capture.binding.importButton.performClick();
        pick(capture, "photo.jpg");
        TestSupport.waitUntil(() -> capture.binding.retryButton.getVisibility() == View.VISIBLE, 10000);
        assertEquals(CaptureState.BUSY, capture.state);
        // The busy text begins with the error string formatted with an empty argument and trimmed,
        // the server's message following it.
        assertTrue(text(capture.binding.busyText).startsWith(app.getString(R.string.upload_error, "").trim()));
        assertEquals("phone", capture.photoSource);

        // Switching to sample 1 lets the retry succeed; no second pick is answered, so retry sends
        // the picture already imported.
        capture.sampleId = 1;
        capture.binding.retryButton.performClick();
        TestSupport.waitUntil(() -> capture.state == CaptureState.RESULT, 20000);
        assertEquals(app.getString(R.string.result_title_done), text(capture.binding.resultTitle));
    }

    @Test
    public void labelPhotoIsUploadedThenNextSampleGoesOn() {
        CaptureActivity capture = open(1);
        capture.binding.labelButton.performClick();
        AlertDialog options = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 1 of the label options is the gallery pick (it leads to GET_CONTENT); item 0, the
        // camera app, is used in the next test.
        options.getListView().performItemClick(null, 1, 1);
        pick(capture, "label.jpg");
        TestSupport.waitUntil(() -> capture.savedLabelCount == 1, 10000);
        assertEquals(app.getString(R.string.capture_saved), text(capture.binding.hintText));

        // With a label already saved, next sample starts the sample form at once, with no
        // confirmation dialog.
        capture.binding.nextButton.performClick();
        assertEquals(SampleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void labelByCameraAppIsUploadedAndItsFileDeleted() throws Exception {
        CaptureActivity capture = open(1);
        capture.binding.labelButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult request = shadowOf(capture).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, request.intent.getAction());
        // The camera app was given a URI for a file in the cache's labels folder; the test writes
        // the JPEG there itself and returns RESULT_OK with no data intent.
        File photo = new File(app.getCacheDir(), "labels/" + capture.cameraUri.getLastPathSegment());
        Files.write(photo.toPath(), CameraStandIn.jpeg(800, 600, null));
        shadowOf(capture).receiveResult(request.intent, Activity.RESULT_OK, null);
        TestSupport.waitUntil(() -> capture.savedLabelCount == 1, 10000);
        // After the upload, the screen deletes the temporary photo file.
        assertFalse(photo.exists());
    }

    @Test
    public void nextSampleWithoutLabelAsksFirst() {
        CaptureActivity capture = open(1);
        capture.binding.nextButton.performClick();
        // No label has been saved, so next sample opens a confirmation dialog instead of starting
        // the form.
        assertNull(shadowOf(app).getNextStartedActivity());
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The dialog's click is delivered through a handler message, so the looper is idled before
        // the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SampleActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(capture.isFinishing());
    }

    @Test
    public void datasheetButtonNamesTheSampleSheet() {
        CaptureActivity capture = open(1);
        capture.binding.openDatasheetButton.performClick();
        Intent sheet = shadowOf(app).getNextStartedActivity();
        assertEquals(DatasheetsActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals("trawlers", sheet.getStringExtra("department"));
        // The title joins the sample data values with comma and space, and the sorting filter is
        // empty text.
        assertEquals("Ida Marie, 41, 1", sheet.getStringExtra("datasheet_title"));
        assertEquals("", sheet.getStringExtra("narrow_sorting"));
    }

    @Test
    public void resultTextsFollowTheStatus() {
        CaptureActivity capture = open(1);
        // A rejected status shows the rejected title and a failed status, and disables next
        // sample.
        UploadResult rejected = new UploadResult(5, "u", 1L, "rejected", null, Collections.emptyList(), "");
        CaptureActivity.showResult(capture, rejected);
        assertEquals(app.getString(R.string.result_title_rejected), text(capture.binding.resultTitle));
        assertEquals(app.getString(R.string.status_failed), text(capture.binding.statusBar));
        assertFalse(capture.binding.nextButton.isEnabled());

        // A null result is accepted and shows the no-result title with the status bar hidden.
        CaptureActivity.showResult(capture, null);
        assertEquals(app.getString(R.string.result_title_none), text(capture.binding.resultTitle));
        assertEquals(View.GONE, capture.binding.statusBar.getVisibility());

        // An item with a null value and an error renders an en dash as the value and the message
        // in the error text.
        ResultItem item = new ResultItem("width", "Width", null, "too small");
        CaptureActivity.showResult(capture, new UploadResult(5, "u", 1L, "done", null, Arrays.asList(item), ""));
        View row = capture.binding.resultContainer.getChildAt(0);
        assertEquals("–", text(row.findViewById(R.id.valueText)));
        assertEquals("too small", text(row.findViewById(R.id.errorText)));
    }
}
