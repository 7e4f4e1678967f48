/*
 * Maps each button on the capture screen to an action chosen by an integer code. The actions are
 * opening the photo dialog, adding menu entries through runWhenLabelSaved, opening datasheets for the
 * current sample values, closing, taking a photo, picking from the gallery, uploading, or
 * discarding the photo to shoot again. The datasheets branch reads the sample values map from
 * valuesSupplier. It turns the department's key fields into both an encoded id and a readable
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

    public CaptureClickListener(CaptureActivity captureActivity, int i) {
        this.action = i;
        this.activity = captureActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0:
                CaptureActivity captureActivity = this.activity;
                captureActivity.showPhotoOptions();
                return;
            case 1:
                CaptureActivity captureActivity2 = this.activity;
                captureActivity2.runWhenLabelSaved(new CaptureLazyAction(captureActivity2, 0));
                return;
            case 2:
                CaptureActivity captureActivity3 = this.activity;
                captureActivity3.runWhenLabelSaved(new CaptureLazyAction(captureActivity3, 1));
                return;
            case 3:
                CaptureActivity captureActivity4 = this.activity;
                // With no sample values the tap does nothing.
                Map map = (Map) captureActivity4.sampleValues.getValue();
                if (map != null) {
                    ValueWrapper valueWrapper = captureActivity4.session;
                    String department = valueWrapper.getDepartment();
                    // A department never saved counts as trawlers, so the three-key list is used.
                    if (department == null) {
                        department = "trawlers";
                    }
                    Intent putExtra = new Intent(captureActivity4, DatasheetsActivity.class).putExtra("department", department);
                    boolean equals = department.equals("sales");
                    // Sales samples are keyed by trawler and trip; every other department is keyed
                    // by batch as well.
                    Iterable keys = equals ? CollectionsKt.listOf(new String[]{"trawler", "trip"}) : CollectionsKt.listOf(new String[]{"trawler", "trip", "batch"});
                    ArrayList arrayList = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(keys, 10));
                    for (Object str2 : keys) {
                        // Missing values become empty strings so the array keeps one slot per key
                        // and each position keeps its meaning; trawler A, no trip and batch 7 give
                        // ["A","","7"].
                        String obj = (String) map.get((String) str2);
                        if (obj == null) {
                            obj = "";
                        }
                        arrayList.add(obj);
                    }
                    String jSONArray = new JSONArray(arrayList).toString();
                    byte[] bytes = jSONArray.getBytes(Charsets.UTF_8);
                    // URL-safe, unpadded, single line
                    String encodeToString = Base64.encodeToString(bytes, 11);
                    Intent putExtra2 = putExtra.putExtra("datasheet_id", encodeToString);
                    // The title uses the same key order but drops any value that is missing or
                    // whose trimmed form is empty.
                    Iterable asList = department.equals("sales") ? CollectionsKt.listOf(new String[]{"trawler", "trip"}) : CollectionsKt.listOf(new String[]{"trawler", "trip", "batch"});
                    ArrayList arrayList2 = new ArrayList();
                    for (Object next : asList) {
                        String str5 = (String) map.get((String) next);
                        String obj2 = str5 != null ? StringsKt.trim((CharSequence) str5).toString() : null;
                        if (obj2 == null || obj2.length() <= 0) {
                            obj2 = null;
                        }
                        if (obj2 != null) {
                            arrayList2.add(obj2);
                        }
                    }
                    // The kept values go through distinct and then joinToString, with ", " as the
                    // separator argument.
                    Intent putExtra3 = putExtra2.putExtra("datasheet_title", CollectionsKt.joinToString(CollectionsKt.distinct(arrayList2), ", ", "", "", -1, "...", null));
                    String str6;
                    // Production date and sorting are filled only for sales. Other departments, or
                    // a missing value, get an empty string, so both extras are always present.
                    if (!department.equals("sales") || (str6 = (String) map.get("prod_date")) == null) {
                        str6 = "";
                    }
                    Intent putExtra4 = putExtra3.putExtra("narrow_prod_date", str6);
                    String sorting = "";
                    if (department.equals("sales")) {
                        String str7 = (String) map.get("sorting");
                        if (str7 != null) {
                            sorting = str7;
                        }
                    }
                    captureActivity4.startActivity(putExtra4.putExtra("narrow_sorting", sorting));
                    return;
                }
                return;
            case 4:
                CaptureActivity captureActivity5 = this.activity;
                captureActivity5.finish();
                return;
            case 5:
                // Without a camera controller the shutter tap is ignored.
                CameraController cameraController = this.activity.camera;
                if (cameraController != null) {
                    CaptureActivity captureActivity6 = this.activity;
                    // Save is disabled before PhotoCaptureCoroutine is handed to BuildersKt.launch, so the
                    // button cannot be tapped again meanwhile.
                    captureActivity6.binding.shutterButton.setEnabled(false);
                    Function2<CoroutineScope, Continuation<? super kotlin.Unit>, Object> photoCaptureCoroutine = (scope, continuation) -> PhotoCaptureCoroutine.INSTANCE.capturePhoto(cameraController, captureActivity6, continuation);
                    BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(captureActivity6), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, photoCaptureCoroutine);
                    return;
                }
                return;
            case 6:
                this.activity.pickImageLauncher.launch("image/*");
                return;
            case 7:
                CaptureActivity captureActivity7 = this.activity;
                captureActivity7.uploadPhoto();
                return;
            default:
                // Retake: any captureJob is passed null through a. Then the photo is dropped, a
                // new capture id is issued and captureTime is zeroed. Only after that is the
                // preview hidden (8 is View.GONE), the state set back to SHOOT and the camera
                // preview restarted.
                CaptureActivity captureActivity8 = this.activity;
                Job cancellableJob = captureActivity8.uploadJob;
                if (cancellableJob != null) {
                    cancellableJob.cancel(null);
                }
                captureActivity8.photoBytes = null;
                captureActivity8.captureId = UUID.randomUUID().toString();
                captureActivity8.photoTime = 0L;
                captureActivity8.binding.previewImage.setVisibility(View.GONE);
                captureActivity8.setState(CaptureState.SHOOT);
                captureActivity8.startCamera();
                return;
        }
    }
}
