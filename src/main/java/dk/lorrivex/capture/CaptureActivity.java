/*
 * Drives one photo-capture screen through three states (shoot, busy, result) that setState maps
 * onto which panels are visible. The camera preview starts only in the shoot state, once camera
 * permission is granted and the TextureView surface exists; it starts from onResume or
 * onSurfaceTextureAvailable, whichever comes later, and onPause stops it. A taken photo is kept as
 * bytes, uploaded or polled in lifecycle-scoped coroutines whose job handles are kept in fields,
 * and the reply is shown by showResult. Temporary-file deletion also runs as a job, and
 * runWhenLabelSaved holds back a follow-up action until it ends.
 */
package dk.lorrivex.capture;

import app.session.ValueWrapper;

import app.capture.ImageUtils;
import app.capture.CaptureClickListener;
import app.capture.CaptureLazyAction;
import app.capture.CaptureDialogListener;
import app.capture.ActionDialogClickListener;
import app.capture.CaptureState;
import app.capture.StartPreview;
import app.capture.PollUploadStatus;
import app.capture.CheckUploadResult;
import app.capture.DeleteTempFile;
import app.capture.AppSettings;
import app.capture.CaptureResultCallback;

import app.api.UploadResult;
import app.api.ResultItem;

import app.camera.CameraController;

import dk.lorrivex.capture.databinding.ActivityCaptureBinding;

import kotlin.Lazy;
import kotlin.LazyKt;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.button.MaterialButton;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;
import java.util.UUID;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Job;

import kotlin.jvm.functions.Function0;

import androidx.appcompat.app.AlertDialog;

import androidx.core.content.ContextCompat;

import app.helpers.ActivityHelpers;

import views.ViewLookup;


/**
 * Listens to the preview TextureView itself, so surface creation can start the camera when the
 * activity is already resumed.
 */
public final class CaptureActivity extends AppCompatActivity implements TextureView.SurfaceTextureListener {
    public static final int DEFAULT_ID = 0;
    /**
     * Both ids come from intent extras in onCreate and are 0 when the extra is absent.
     */
    public long sampleId;
    public long templateId;

    /**
     * Set once in onCreate; setState and every other UI method read it, so none of them may run
     * before onCreate has built it.
     */
    public ActivityCaptureBinding binding;
    public AppSettings settings;
    public ValueWrapper session;

    /**
     * Non-null only while a preview is running; startCamera treats non-null as already started,
     * and stopCamera resets it to null.
     */
    public CameraController camera;
    /**
     * Job of the preview start; an active job also blocks a second startCamera call.
     */
    public Job previewJob;

    /**
     * All four launchers are assigned in the constructor, so registration happens before the
     * activity reaches any lifecycle state.
     */
    public final ActivityResultLauncher permissionLauncher;
    public final ActivityResultLauncher pickImageLauncher;
    public final ActivityResultLauncher cameraLauncher;
    public final ActivityResultLauncher pickLabelLauncher;
    /**
     * Its value decides in showResult whether the submit button can be enabled: a null value keeps
     * it disabled.
     */
    public final Lazy sampleValues;

    /**
     * True after showResult when the status was "rejected" or "failed"; it turns the title red and
     * disables upload and submit.
     */
    public boolean resultFailed;
    public long photoTime;
    public String photoSource;

    /**
     * Starts in SHOOT, but the views only follow this value once onCreate calls setState.
     */
    public CaptureState state = CaptureState.SHOOT;
    /**
     * Held photo data; uploadPhoto does nothing while it is null, and showPreview clears both
     * image views in that case.
     */
    public byte[] photoBytes;
    /**
     * While above zero, confirmAction skips its dialog and runs the action at once.
     */
    public int savedLabelCount = 0;
    public Uri cameraUri;
    /**
     * Random UUID made per activity instance, so each screen gets a distinct id.
     */
    public String captureId;

    /**
     * Kept so onResume can tell whether an upload or poll is still running before starting another
     * poll.
     */
    public Job uploadJob;
    public Job labelSaveJob;
    /**
     * Only one action can wait for the delete job; a second runWhenLabelSaved call during the same
     * delete overwrites the first.
     */
    public Function0 pendingAction;
    /**
     * Only values above zero count; onResume then restarts polling with this deadline if no upload
     * job is active.
     */
    public long pollImageId;

    /**
     * Captured in onCreate before any red is applied, so showResult can restore the title's normal
     * colours after a failed result.
     */
    public ColorStateList defaultTextColors;

    public CaptureActivity() {
        captureId = UUID.randomUUID().toString();
        photoSource = "camera";

        // Each launcher gets its own callback index (0 to 3) and contract, so a result is routed
        // to the handler for the request that produced it.
        permissionLauncher = registerForResult(
            new CaptureResultCallback(this, 0),
            new ActivityResultContracts.RequestPermission());
        pickImageLauncher = registerForResult(
            new CaptureResultCallback(this, 1),
            new ActivityResultContracts.GetContent());
        cameraLauncher = registerForResult(
            new CaptureResultCallback(this, 2),
            new ActivityResultContracts.TakePicture());
        pickLabelLauncher = registerForResult(
            new CaptureResultCallback(this, 3),
            new ActivityResultContracts.GetContent());

        sampleValues = LazyKt.lazy(new CaptureLazyAction(this, 2));
    }

    /**
     * Switches to the result panel and rebuilds it from the reply. The title and message depend on
     * the status: "done" lists the items, "rejected" and a null status get fixed texts, and any
     * other status shows the server's message. Example: status "failed" takes the last branch,
     * shows result.message, sets resultFailed, shows the error status bar and disables upload and
     * submit. Status "queued" also takes that branch but leaves resultFailed false, hides the
     * status bar and keeps the normal title colour.
     */
    public static final void showResult(CaptureActivity captureActivity, UploadResult result) {
        captureActivity.setState(CaptureState.RESULT);
        LinearLayout container = captureActivity.binding.resultContainer;
        // Cleared first, so rows from an earlier result never pile up when the panel is shown
        // again.
        container.removeAllViews();
        // Hidden by default; only the branches that have a message make it visible again (0 is
        // VISIBLE, 8 is GONE).
        captureActivity.binding.resultMessage.setVisibility(View.GONE);

        // A null result gives a null status, so it falls through to the third branch rather than
        // throwing.
        if (Intrinsics.areEqual(result != null ? result.status : null, "done")) {
            captureActivity.binding.resultTitle.setText(R.string.result_title_done);
            // An empty "done" list still shows the panel, with an explanatory message instead of
            // rows.
            if (result.items.isEmpty()) {
                captureActivity.binding.resultMessage.setText(R.string.result_message_no_items);
                captureActivity.binding.resultMessage.setVisibility(View.VISIBLE);
            }
            // Inflates one row per item into the container without attaching it at once, then adds
            // it after filling the title, value and optional detail.
            for (ResultItem resultItem : result.items) {
                View view = LayoutInflater.from(captureActivity).inflate(R.layout.item_result, (ViewGroup) container, false);
                ((TextView) view.findViewById(R.id.labelText)).setText(resultItem.title);
                TextView textView = (TextView) view.findViewById(R.id.valueText);
                String str = resultItem.value;
                // A missing value is shown as a dash so the row never looks blank.
                if (str == null) {
                    str = "–";
                }
                textView.setText(str);
                String str2 = resultItem.detail;
                // The detail line is shown only when present; otherwise it keeps its layout
                // visibility.
                if (str2 != null) {
                    TextView textView2 = (TextView) view.findViewById(R.id.errorText);
                    textView2.setText(str2);
                    textView2.setVisibility(View.VISIBLE);
                }
                container.addView(view);
            }
        } else if (Intrinsics.areEqual(result != null ? result.status : null, "rejected")) {
            captureActivity.binding.resultTitle.setText(R.string.result_title_rejected);
            captureActivity.binding.resultMessage.setText(R.string.result_message_rejected);
            captureActivity.binding.resultMessage.setVisibility(View.VISIBLE);
        } else if ((result != null ? result.status : null) == null) {
            captureActivity.binding.resultTitle.setText(R.string.result_title_none);
            captureActivity.binding.resultMessage.setText(R.string.result_message_none);
            captureActivity.binding.resultMessage.setVisibility(View.VISIBLE);
        } else {
            captureActivity.binding.resultTitle.setText(R.string.result_title_other);
            captureActivity.binding.resultMessage.setText(result.message);
            captureActivity.binding.resultMessage.setVisibility(View.VISIBLE);
        }

        // Only "rejected" and "failed" count as failure; every other status, null included, leaves
        // resultFailed false.
        String str3 = result != null ? result.status : null;
        captureActivity.resultFailed = Intrinsics.areEqual(str3, "rejected") || Intrinsics.areEqual(str3, "failed");
        // Status bar: success colour for "done", error colour for a failure, hidden for everything
        // else.
        if (Intrinsics.areEqual(result != null ? result.status : null, "done")) {
            captureActivity.showStatus(R.string.status_done, R.color.status_success);
        } else if (captureActivity.resultFailed) {
            captureActivity.showStatus(R.string.status_failed, R.color.status_error);
        } else {
            captureActivity.binding.statusBar.setVisibility(View.GONE);
        }
        if (captureActivity.resultFailed) {
            captureActivity.binding.resultTitle.setTextColor(ContextCompat.getColor(captureActivity, R.color.status_error));
        } else {
            // The null check covers the case where onCreate never captured the default colours.
            ColorStateList colorStateList = captureActivity.defaultTextColors;
            if (colorStateList != null) {
                captureActivity.binding.resultTitle.setTextColor(colorStateList);
            }
        }
        // Discard and retake stay usable after any result; upload needs a non-failed result, and
        // submit also needs sampleValues to hold a value.
        captureActivity.binding.retakeButton.setEnabled(true);
        captureActivity.binding.nextButton.setEnabled(!captureActivity.resultFailed);
        captureActivity.binding.labelButton.setEnabled(true);
        captureActivity.binding.openDatasheetButton.setEnabled(
            (!captureActivity.resultFailed) && captureActivity.sampleValues.getValue() != null);
    }

    /**
     * Asks for confirmation before running the action, with i as the positive button's label. The
     * negative button goes to CaptureDialogListener with index 1; the positive one runs the action
     * through ActionDialogClickListener.
     */
    public final void confirmAction(int i, Function0 apVar) {
        // While savedLabelCount is above zero, the action runs with no dialog.
        if (savedLabelCount > 0) {
            apVar.invoke();
            return;
        }
        AlertDialog.Builder ax = new AlertDialog.Builder(this);
        ax.setTitle(R.string.capture_confirm_no_label_title);
        ax.setMessage(R.string.capture_confirm_no_label_message);
        ax.setNegativeButton(R.string.capture_confirm_take_label, new CaptureDialogListener(this, 1));
        ax.setPositiveButton(i, new ActionDialogClickListener(apVar));
        ax.show();
    }

    /**
     * Starts uploading the held photo; the CheckUploadResult coroutine receives the byte array
     * read at this moment, so a later change to photoBytes does not affect this upload.
     */
    public final void uploadPhoto() {
        byte[] bArr = photoBytes;
        if (bArr == null) {
            return;
        }
        // The busy state and the hidden delete button are set before launching, so the user cannot
        // act on the photo while the upload runs.
        setState(CaptureState.BUSY);
        binding.busyText.setText(R.string.capture_uploading);
        binding.retryButton.setVisibility(View.GONE);
        pollImageId = 0;
        uploadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CheckUploadResult(this, bArr, null));
    }

    /**
     * Shows a hint and starts the DeleteTempFile coroutine for the given uri; the job is kept in
     * labelSaveJob, which runWhenLabelSaved checks.
     */
    public final void saveLabelPhoto(Uri uri) {
        binding.hintText.setVisibility(View.VISIBLE);
        binding.hintText.setText(R.string.capture_label_saving);
        labelSaveJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new DeleteTempFile(null, uri, this));
    }

    /**
     * Maps the state onto visibility: SHOOT shows shoot controls, hint and capture bar; BUSY shows
     * busy indicator and capture bar; RESULT shows only the result panel. The preview image is
     * hidden only when entering SHOOT, so BUSY and RESULT leave it as showPreview set it.
     */
    public final void setState(CaptureState state) {
        this.state = state;
        ActivityCaptureBinding eVar = binding;
        eVar.shootControls.setVisibility(state == CaptureState.SHOOT ? View.VISIBLE : View.GONE);
        binding.busyPanel.setVisibility(state == CaptureState.BUSY ? View.VISIBLE : View.GONE);
        binding.resultPanel.setVisibility(state == CaptureState.RESULT ? View.VISIBLE : View.GONE);
        binding.previewArea.setVisibility(state == CaptureState.RESULT ? View.GONE : View.VISIBLE);
        binding.cameraInfoText.setVisibility(state == CaptureState.SHOOT ? View.VISIBLE : View.GONE);
        if (state == CaptureState.SHOOT) {
            binding.previewImage.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes the held photo through ImageUtils.decodeScaledBitmap with i as its size argument,
     * and puts the same bitmap in both the large preview and the thumbnail.
     */
    public final void showPreview(int i) {
        Bitmap bitmapL = photoBytes != null ? ImageUtils.decodeScaledBitmap(photoBytes, i) : null;
        binding.previewImage.setImageBitmap(bitmapL);
        binding.thumbnailImage.setImageBitmap(bitmapL);
        binding.previewImage.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a string resource for the text and a colour resource for the background, and makes the
     * bar visible.
     */
    public final void showStatus(int i, int i2) {
        binding.statusBar.setText(i);
        binding.statusBar.setBackgroundColor(ContextCompat.getColor(this, i2));
        binding.statusBar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the action now if no delete job exists or it has ended. Otherwise it stores the action
     * in pendingAction, disables cancel and upload, and changes the hint. Nothing in this method
     * runs the stored action later.
     */
    public final void runWhenLabelSaved(Function0 apVar) {
        Job job = labelSaveJob;
        if (job == null || !job.isActive()) {
            apVar.invoke();
            return;
        }
        pendingAction = apVar;
        binding.exitButton.setEnabled(false);
        binding.nextButton.setEnabled(false);
        binding.hintText.setText(R.string.capture_label_waiting);
    }

    /**
     * Wraps the base context with the language from AppSettings, so every resource lookup in this
     * activity, the strings in onCreate included, uses that locale.
     */
    @Override // compat.ActivityRef, android.content.ContextWrapper
    public final void attachBaseContext(Context base) {
        String language = new AppSettings(base).getLanguage();
        // Copies the current configuration so that only the locale changes and the other settings
        // are kept.
        Configuration configuration = new Configuration(base.getResources().getConfiguration());
        configuration.setLocale(Locale.forLanguageTag(language));
        Context contextCreateConfigurationContext = base.createConfigurationContext(configuration);
        super.attachBaseContext(contextCreateConfigurationContext);
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the root is set as content view only after every required
        // child has been found.
        View viewInflate = this.getLayoutInflater().inflate(R.layout.activity_capture, (ViewGroup) null, false);
        // Looks up every view of the layout; the first one missing ends in the exception below.
        int i = R.id.importButton;
        MaterialButton materialButton = (MaterialButton) ViewLookup.findChildView(viewInflate, R.id.importButton);
        if (materialButton != null) {
            i = R.id.exitButton;
            MaterialButton materialButton2 = (MaterialButton) ViewLookup.findChildView(viewInflate, R.id.exitButton);
            if (materialButton2 != null) {
                i = R.id.retryButton;
                MaterialButton materialButton3 = (MaterialButton) ViewLookup.findChildView(viewInflate, R.id.retryButton);
                if (materialButton3 != null) {
                    i = R.id.retakeButton;
                    MaterialButton materialButton4 = (MaterialButton) ViewLookup.findChildView(viewInflate, R.id.retakeButton);
                    if (materialButton4 != null) {
                        i = R.id.closeButton;
                        MaterialButton materialButton5 = (MaterialButton) ViewLookup.findChildView(viewInflate, R.id.closeButton);
                        if (materialButton5 != null) {
                            i = R.id.labelButton;
                            MaterialButton materialButton6 = (MaterialButton) ViewLookup.findChildView(viewInflate, R.id.labelButton);
                            if (materialButton6 != null) {
                                i = R.id.shutterButton;
                                MaterialButton materialButton7 = (MaterialButton) ViewLookup.findChildView(viewInflate, R.id.shutterButton);
                                if (materialButton7 != null) {
                                    i = R.id.openDatasheetButton;
                                    MaterialButton materialButton8 = (MaterialButton) ViewLookup.findChildView(viewInflate, R.id.openDatasheetButton);
                                    if (materialButton8 != null) {
                                        i = R.id.nextButton;
                                        MaterialButton materialButton9 = (MaterialButton) ViewLookup.findChildView(viewInflate, R.id.nextButton);
                                        if (materialButton9 != null) {
                                            i = R.id.previewImage;
                                            ImageView imageView = (ImageView) ViewLookup.findChildView(viewInflate, R.id.previewImage);
                                            if (imageView != null) {
                                                i = R.id.thumbnailImage;
                                                ImageView imageView2 = (ImageView) ViewLookup.findChildView(viewInflate, R.id.thumbnailImage);
                                                if (imageView2 != null) {
                                                    i = R.id.busyPanel;
                                                    LinearLayout linearLayout = (LinearLayout) ViewLookup.findChildView(viewInflate, R.id.busyPanel);
                                                    if (linearLayout != null) {
                                                        i = R.id.resultPanel;
                                                        ScrollView scrollView = (ScrollView) ViewLookup.findChildView(viewInflate, R.id.resultPanel);
                                                        if (scrollView != null) {
                                                            i = R.id.shootControls;
                                                            LinearLayout linearLayout2 = (LinearLayout) ViewLookup.findChildView(viewInflate, R.id.shootControls);
                                                            if (linearLayout2 != null) {
                                                                i = R.id.previewTexture;
                                                                TextureView textureView = (TextureView) ViewLookup.findChildView(viewInflate, R.id.previewTexture);
                                                                if (textureView != null) {
                                                                    i = R.id.resultRows;
                                                                    LinearLayout linearLayout3 = (LinearLayout) ViewLookup.findChildView(viewInflate, R.id.resultRows);
                                                                    if (linearLayout3 != null) {
                                                                        i = R.id.previewArea;
                                                                        ConstraintLayout constraintLayout = (ConstraintLayout) ViewLookup.findChildView(viewInflate, R.id.previewArea);
                                                                        if (constraintLayout != null) {
                                                                            i = R.id.busyText;
                                                                            TextView textView = (TextView) ViewLookup.findChildView(viewInflate, R.id.busyText);
                                                                            if (textView != null) {
                                                                                i = R.id.cameraStatusText;
                                                                                TextView textView2 = (TextView) ViewLookup.findChildView(viewInflate, R.id.cameraStatusText);
                                                                                if (textView2 != null) {
                                                                                    i = R.id.hintText;
                                                                                    TextView textView3 = (TextView) ViewLookup.findChildView(viewInflate, R.id.hintText);
                                                                                    if (textView3 != null) {
                                                                                        i = R.id.resultMessage;
                                                                                        TextView textView4 = (TextView) ViewLookup.findChildView(viewInflate, R.id.resultMessage);
                                                                                        if (textView4 != null) {
                                                                                            i = R.id.resultTitle;
                                                                                            TextView textView5 = (TextView) ViewLookup.findChildView(viewInflate, R.id.resultTitle);
                                                                                            if (textView5 != null) {
                                                                                                i = R.id.cameraInfoText;
                                                                                                TextView textView6 = (TextView) ViewLookup.findChildView(viewInflate, R.id.cameraInfoText);
                                                                                                if (textView6 != null) {
                                                                                                    i = R.id.statusBarText;
                                                                                                    TextView textView7 = (TextView) ViewLookup.findChildView(viewInflate, R.id.statusBarText);
                                                                                                    if (textView7 != null) {
                                                                                                        i = R.id.titleText;
                                                                                                        TextView textView8 = (TextView) ViewLookup.findChildView(viewInflate, R.id.titleText);
                                                                                                        if (textView8 != null) {
                                                                                                            // Reached only when all lookups succeeded; the root
                                                                                                            // is taken to be a LinearLayout.
                                                                                                            LinearLayout rootView = (LinearLayout) viewInflate;
                                                                                                            this.binding = new ActivityCaptureBinding(rootView, materialButton, materialButton2, materialButton3, materialButton4, materialButton5, materialButton6, materialButton7, materialButton8, materialButton9, imageView, imageView2, linearLayout, scrollView, linearLayout2, textureView, linearLayout3, constraintLayout, textView, textView2, textView3, textView4, textView5, textView6, textView7, textView8);
                                                                                                            this.setContentView(rootView);
                                                                                                            // AppSettings and the session wrapper are created
                                                                                                            // here, after the context is attached, because both
                                                                                                            // take this activity.
                                                                                                            this.settings = new AppSettings(this);
                                                                                                            this.session = new ValueWrapper(this, 8);
                                                                                                            // Keep the screen on while capturing
                                                                                                            this.getWindow().addFlags(128);
                                                                                                            // Missing id extras become 0 and a missing title
                                                                                                            // becomes an empty string, so the screen still opens
                                                                                                            // without them.
                                                                                                            this.sampleId = this.getIntent().getLongExtra("sample_id", 0L);
                                                                                                            this.templateId = this.getIntent().getLongExtra("template_id", 0L);
                                                                                                            ActivityCaptureBinding eVar = this.binding;
                                                                                                            String stringExtra = this.getIntent().getStringExtra("title");
                                                                                                            if (stringExtra == null) {
                                                                                                                stringExtra = "";
                                                                                                            }
                                                                                                            eVar.titleText.setText(stringExtra);
                                                                                                            this.binding.closeButton.setOnClickListener(new CaptureClickListener(this, 4));
                                                                                                            this.binding.shutterButton.setOnClickListener(new CaptureClickListener(this, 5));
                                                                                                            ActivityCaptureBinding eVar2 = this.binding;
                                                                                                            ValueWrapper sessionRef = this.session;
                                                                                                            // The session value is read as SharedPreferences;
                                                                                                            // the admin button is visible only for role "admin",
                                                                                                            // and a missing role gives "", which hides it.
                                                                                                            eVar2.importButton.setVisibility(Intrinsics.areEqual(((SharedPreferences) sessionRef.target).getString("role", ""), "admin") ? View.VISIBLE : View.GONE);
                                                                                                            this.binding.importButton.setOnClickListener(new CaptureClickListener(this, 6));
                                                                                                            this.binding.retryButton.setOnClickListener(new CaptureClickListener(this, 7));
                                                                                                            this.binding.retakeButton.setOnClickListener(new CaptureClickListener(this, 8));
                                                                                                            // Each button gets a CaptureClickListener with its
                                                                                                            // own index, which selects the action that listener
                                                                                                            // runs.
                                                                                                            this.binding.labelButton.setOnClickListener(new CaptureClickListener(this, 0));
                                                                                                            this.binding.nextButton.setOnClickListener(new CaptureClickListener(this, 1));
                                                                                                            this.binding.exitButton.setOnClickListener(new CaptureClickListener(this, 2));
                                                                                                            this.defaultTextColors = this.binding.resultTitle.getTextColors();
                                                                                                            this.binding.openDatasheetButton.setOnClickListener(new CaptureClickListener(this, 3));
                                                                                                            // Registered before setState, so surface creation
                                                                                                            // reaches onSurfaceTextureAvailable, and in SHOOT
                                                                                                            // that starts the camera.
                                                                                                            this.binding.previewView.setSurfaceTextureListener(this);
                                                                                                            // Applies the initial state to the views; without
                                                                                                            // this call every panel would keep its layout
                                                                                                            // visibility.
                                                                                                            this.setState(CaptureState.SHOOT);
                                                                                                            return;
                                                                                                        }
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Each branch sets i before its lookup, so i holds the id of the first missing view, and
        // the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(viewInflate.getResources().getResourceName(i)));
    }

    @Override // android.app.Activity
    public final void onPause() {
        // The camera is released before the superclass pause, so no preview job or camera stays
        // alive while the activity is paused.
        stopCamera();
        super.onPause();
    }

    /**
     * Restarts what onPause stopped: the camera in SHOOT once the surface exists, and polling in
     * BUSY when a deadline is stored and no upload job is active. If the surface is not ready yet,
     * onSurfaceTextureAvailable starts the camera instead.
     */
    @Override // android.app.Activity
    public final void onResume() {
        super.onResume();
        if (state == CaptureState.SHOOT && binding.previewView.isAvailable()) {
            startCamera();
        }
        if (state == CaptureState.BUSY && pollImageId > 0) {
            Job job = uploadJob;
            // A null or finished job means nothing is polling, so a new poll starts with the
            // stored deadline instead of running alongside the old one.
            if (job == null || !job.isActive()) {
                startUploadPoll(pollImageId);
            }
        }
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        // Ignored outside SHOOT, so a surface that appears during BUSY or RESULT does not start
        // the camera.
        if (state == CaptureState.SHOOT) {
            startCamera();
        }
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        // Returning true lets the TextureView release the SurfaceTexture itself once it is
        // destroyed.
        return true;
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override // android.view.TextureView.SurfaceTextureListener
    public final void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }

    /**
     * Shows a two-item list dialog; the item order here fixes the index that CaptureDialogListener
     * with index 0 receives.
     */
    public final void showPhotoOptions() {
        AlertDialog.Builder ax = new AlertDialog.Builder(this);
        ax.setTitle(R.string.capture_label_options_title);
        CharSequence[] items = new String[]{getString(R.string.capture_take_photo), getString(R.string.capture_pick_image)};
        CaptureDialogListener listener = new CaptureDialogListener(this, 0);
        ax.setItems(items, listener);
        ax.show();
    }

    /**
     * Cancels any preview start still running, releases the camera, and clears the field so
     * startCamera's guard allows a fresh start later.
     */
    public final void stopCamera() {
        Job job = previewJob;
        if (job != null) {
            // A cancelled job stays in previewJob, but it is no longer active, so it does not
            // block startCamera.
            job.cancel(null);
        }
        CameraController camera = this.camera;
        if (camera != null) {
            camera.releaseResources();
        }
        this.camera = null;
    }

    /**
     * Starts the preview once: it returns early while a camera exists or a start job is active.
     * Without camera permission it asks for it through the permission launcher and returns. It
     * waits for a surface, then disables the shutter and launches the StartPreview coroutine.
     */
    public final void startCamera() {
        Job job;
        if (camera != null || ((job = previewJob) != null && job.isActive())) {
            return;
        }
        // checkSelfPermission returns 0 when the permission is granted; any other value sends the
        // permission request instead of starting.
        if (ActivityHelpers.checkSelfPermission(this, "android.permission.CAMERA") != 0) {
            permissionLauncher.launch("android.permission.CAMERA");
            return;
        }
        // No surface yet means returning quietly; onSurfaceTextureAvailable calls this method
        // again once the surface exists.
        SurfaceTexture surfaceTexture = binding.previewView.getSurfaceTexture();
        if (surfaceTexture == null) {
            return;
        }
        binding.shutterButton.setEnabled(false);
        binding.cameraStatusText.setText(R.string.capture_camera_starting);
        previewJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new StartPreview(this, surfaceTexture, null));
    }

    /**
     * Enters BUSY with a polling message and hides delete, then launches PollUploadStatus with
     * deadline j. Replacing uploadJob lets onResume see this poll as the active job.
     */
    public final void startUploadPoll(long j) {
        setState(CaptureState.BUSY);
        binding.busyText.setText(R.string.capture_analysing);
        binding.retryButton.setVisibility(View.GONE);
        uploadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PollUploadStatus(this, j, null));
    }

    /** registerForActivityResult with the callback first, as the constructor passes them. */
    private ActivityResultLauncher registerForResult(ActivityResultCallback callback, ActivityResultContract contract) {
        return registerForActivityResult(contract, callback);
    }
}
