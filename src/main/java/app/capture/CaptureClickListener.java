/*
 * Maps each button on the capture screen to an action chosen by an integer code. The actions are
 * opening the photo dialog, guarded confirmAction calls through runWhenLabelSaved, opening datasheets for the
 * current sample values, closing, taking a photo, picking from the gallery, uploading, or
 * discarding the photo to shoot again. The datasheets branch reads the sample values map from
 * sampleValues. It turns the department's key fields into both an encoded id and a readable
 * title, and adds filters that are filled only for sales.
 */
package app.capture;

import android.content.Intent;
import android.util.Base64;
import android.view.View;

import app.camera.CameraController;
import app.session.ValueWrapper;
import dk.lorrivex.capture.CaptureActivity;
import dk.lorrivex.capture.DatasheetsActivity;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlin.text.Charsets;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import org.json.JSONArray;

public final class CaptureClickListener implements View.OnClickListener {
    public final int action;
    public final CaptureActivity activity;

    public CaptureClickListener(CaptureActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                activity.showPhotoOptions();
                return;
            case 1:
                activity.runWhenLabelSaved(new CaptureLazyAction(activity, 0));
                return;
            case 2:
                activity.runWhenLabelSaved(new CaptureLazyAction(activity, 1));
                return;
            case 3:
                // With no sample values the tap does nothing.
                Map values = (Map) activity.sampleValues.getValue();
                if (values != null) {
                    ValueWrapper session = activity.session;
                    String department = session.getDepartment();
                    // A department never saved counts as trawlers, so the three-key list is used.
                    if (department == null) {
                        department = "trawlers";
                    }
                    Intent intent = new Intent(activity, DatasheetsActivity.class).putExtra("department", department);
                    boolean isSales = department.equals("sales");
                    // Sales samples are keyed by trawler and trip; every other department is keyed
                    // by batch as well.
                    Iterable keys = isSales ? CollectionsKt.listOf(new String[]{"trawler", "trip"}) : CollectionsKt.listOf(new String[]{"trawler", "trip", "batch"});
                    ArrayList keyValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(keys, 10));
                    for (Object key : keys) {
                        // Missing values become empty strings so the array keeps one slot per key
                        // and each position keeps its meaning; trawler A, no trip and batch 7 give
                        // ["A","","7"].
                        String value = (String) values.get(key);
                        if (value == null) {
                            value = "";
                        }
                        keyValues.add(value);
                    }
                    String json = new JSONArray(keyValues).toString();
                    byte[] bytes = json.getBytes(Charsets.UTF_8);
                    // URL-safe, unpadded, single line
                    String datasheetId = Base64.encodeToString(bytes, Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP);
                    Intent withId = intent.putExtra("datasheet_id", datasheetId);
                    // The title uses the same key order but drops any value that is missing or
                    // whose trimmed form is empty.
                    Iterable titleKeys = department.equals("sales") ? CollectionsKt.listOf(new String[]{"trawler", "trip"}) : CollectionsKt.listOf(new String[]{"trawler", "trip", "batch"});
                    ArrayList titleParts = new ArrayList();
                    for (Object titleKey : titleKeys) {
                        String raw = (String) values.get(titleKey);
                        String trimmed = raw != null ? StringsKt.trim((CharSequence) raw).toString() : null;
                        if (trimmed == null || trimmed.length() <= 0) {
                            trimmed = null;
                        }
                        if (trimmed != null) {
                            titleParts.add(trimmed);
                        }
                    }
                    // The kept values go through distinct and then joinToString, with ", " as the
                    // separator argument.
                    Intent withTitle = withId.putExtra("datasheet_title", CollectionsKt.joinToString(CollectionsKt.distinct(titleParts), ", ", "", "", -1, "...", null));
                    String prodDate;
                    // Production date and sorting are filled only for sales. Other departments, or
                    // a missing value, get an empty string, so both extras are always present.
                    if (!department.equals("sales") || (prodDate = (String) values.get("prod_date")) == null) {
                        prodDate = "";
                    }
                    Intent withProdDate = withTitle.putExtra("narrow_prod_date", prodDate);
                    String sorting = "";
                    if (department.equals("sales")) {
                        String storedSorting = (String) values.get("sorting");
                        if (storedSorting != null) {
                            sorting = storedSorting;
                        }
                    }
                    activity.startActivity(withProdDate.putExtra("narrow_sorting", sorting));
                    return;
                }
                return;
            case 4:
                activity.finish();
                return;
            case 5:
                // Without a camera controller the shutter tap is ignored.
                CameraController camera = this.activity.camera;
                if (camera != null) {
                    // Shutter is disabled before PhotoCaptureCoroutine is handed to BuildersKt.launch, so the
                    // button cannot be tapped again meanwhile.
                    activity.binding.shutterButton.setEnabled(false);
                    Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object> photoCaptureCoroutine = (scope, continuation) -> PhotoCaptureCoroutine.INSTANCE.capturePhoto(camera, activity, continuation);
                    BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, photoCaptureCoroutine);
                    return;
                }
                return;
            case 6:
                this.activity.pickImageLauncher.launch("image/*");
                return;
            case 7:
                activity.uploadPhoto();
                return;
            default:
                // Retake: any uploadJob is cancelled with null cause. Then the photo is dropped, a
                // new capture id is issued and photoTime is zeroed. Only after that is the
                // preview hidden, the state set back to SHOOT and the camera
                // preview restarted.
                Job uploadJob = activity.uploadJob;
                if (uploadJob != null) {
                    uploadJob.cancel(null);
                }
                activity.photoBytes = null;
                activity.captureId = UUID.randomUUID().toString();
                activity.photoTime = 0L;
                activity.binding.previewImage.setVisibility(View.GONE);
                activity.setState(CaptureState.SHOOT);
                activity.startCamera();
                return;
        }
    }
}
