/*
 * Drives one photo-capture screen through three states (shoot, busy, result) that setState maps
 * onto which panels are visible. The camera preview starts only in the shoot state, once camera
 * permission is granted and the TextureView surface exists; it starts from onResume or
 * onSurfaceTextureAvailable, whichever comes later, and onPause stops it. A taken photo is kept as
 * bytes, uploaded or polled in lifecycle-scoped coroutines whose job handles are kept in fields,
 * and the reply is shown by showResult. Label-photo saving also runs as a job, and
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
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.LifecycleOwnerKt;

import androidx.activity.result.contract.ActivityResultContracts;

import com.google.android.material.button.MaterialButton;

import androidx.activity.result.ActivityResultLauncher;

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
     * Its value decides in showResult whether the datasheet button can be enabled: a null value keeps
     * it disabled.
     */
    public final Lazy sampleValues;

    /**
     * True after showResult when the status was "rejected" or "failed"; it turns the title red and
     * disables next and datasheet.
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
     * Only one action can wait for the save job; a second runWhenLabelSaved call during the same
     * save overwrites the first.
     */
    public Function0 pendingAction;
    /**
     * Only values above zero count; onResume then restarts polling with this id if no upload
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
        permissionLauncher = registerForActivityResult(
            new ActivityResultContracts.RequestPermission(),
            new CaptureResultCallback(this, 0));
        pickImageLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new CaptureResultCallback(this, 1));
        cameraLauncher = registerForActivityResult(
            new ActivityResultContracts.TakePicture(),
            new CaptureResultCallback(this, 2));
        pickLabelLauncher = registerForActivityResult(
            new ActivityResultContracts.GetContent(),
            new CaptureResultCallback(this, 3));

        sampleValues = LazyKt.lazy(new CaptureLazyAction(this, 2));
    }

    /**
     * Switches to the result panel and rebuilds it from the reply. The title and message depend on
     * the status: "done" lists the items, "rejected" and a null status get fixed texts, and any
     * other status shows the server's message. Example: status "failed" takes the last branch,
     * shows result.message, sets resultFailed, shows the error status bar and disables next and
     * datasheet. Status "queued" also takes that branch but leaves resultFailed false, hides the
     * status bar and keeps the normal title colour.
     */
    public static final void showResult(CaptureActivity activity, UploadResult result) {
        activity.setState(CaptureState.RESULT);
        LinearLayout container = activity.binding.resultContainer;
        // Cleared first, so rows from an earlier result never pile up when the panel is shown
        // again.
        container.removeAllViews();
        // Hidden by default; only the branches that have a message make it visible again.
        activity.binding.resultMessage.setVisibility(View.GONE);

        // A null result gives a null status, so it falls through to the third branch rather than
        // throwing.
        if (Intrinsics.areEqual(result != null ? result.status : null, "done")) {
            activity.binding.resultTitle.setText(R.string.result_title_done);
            // An empty "done" list still shows the panel, with an explanatory message instead of
            // rows.
            if (result.items.isEmpty()) {
                activity.binding.resultMessage.setText(R.string.result_message_no_items);
                activity.binding.resultMessage.setVisibility(View.VISIBLE);
            }
            // Inflates one row per item into the container without attaching it at once, then adds
            // it after filling the title, value and optional detail.
            for (ResultItem resultItem : result.items) {
                View row = LayoutInflater.from(activity).inflate(R.layout.item_result, container, false);
                ((TextView) row.findViewById(R.id.labelText)).setText(resultItem.title);
                TextView valueText = row.findViewById(R.id.valueText);
                String value = resultItem.value;
                // A missing value is shown as a dash so the row never looks blank.
                if (value == null) {
                    value = "–";
                }
                valueText.setText(value);
                String detail = resultItem.detail;
                // The detail line is shown only when present; otherwise it keeps its layout
                // visibility.
                if (detail != null) {
                    TextView errorText = row.findViewById(R.id.errorText);
                    errorText.setText(detail);
                    errorText.setVisibility(View.VISIBLE);
                }
                container.addView(row);
            }
        } else if (Intrinsics.areEqual(result != null ? result.status : null, "rejected")) {
            activity.binding.resultTitle.setText(R.string.result_title_rejected);
            activity.binding.resultMessage.setText(R.string.result_message_rejected);
            activity.binding.resultMessage.setVisibility(View.VISIBLE);
        } else if ((result != null ? result.status : null) == null) {
            activity.binding.resultTitle.setText(R.string.result_title_none);
            activity.binding.resultMessage.setText(R.string.result_message_none);
            activity.binding.resultMessage.setVisibility(View.VISIBLE);
        } else {
            activity.binding.resultTitle.setText(R.string.result_title_other);
            activity.binding.resultMessage.setText(result.message);
            activity.binding.resultMessage.setVisibility(View.VISIBLE);
        }

        // Only "rejected" and "failed" count as failure; every other status, null included, leaves
        // resultFailed false.
        String status = result != null ? result.status : null;
        activity.resultFailed = Intrinsics.areEqual(status, "rejected") || Intrinsics.areEqual(status, "failed");
        // Status bar: success colour for "done", error colour for a failure, hidden for everything
        // else.
        if (Intrinsics.areEqual(result != null ? result.status : null, "done")) {
            activity.showStatus(R.string.status_done, R.color.status_success);
        } else if (activity.resultFailed) {
            activity.showStatus(R.string.status_failed, R.color.status_error);
        } else {
            activity.binding.statusBar.setVisibility(View.GONE);
        }
        if (activity.resultFailed) {
            activity.binding.resultTitle.setTextColor(ContextCompat.getColor(activity, R.color.status_error));
        } else {
            // The null check covers the case where onCreate never captured the default colours.
            ColorStateList defaultColors = activity.defaultTextColors;
            if (defaultColors != null) {
                activity.binding.resultTitle.setTextColor(defaultColors);
            }
        }
        // Retake and label stay usable after any result; next needs a non-failed result, and
        // datasheet also needs sampleValues to hold a value.
        activity.binding.retakeButton.setEnabled(true);
        activity.binding.nextButton.setEnabled(!activity.resultFailed);
        activity.binding.labelButton.setEnabled(true);
        activity.binding.openDatasheetButton.setEnabled(
            (!activity.resultFailed) && activity.sampleValues.getValue() != null);
    }

    /**
     * Asks for confirmation before running the action, with buttonLabel as the positive button's label. The
     * negative button goes to CaptureDialogListener with index 1; the positive one runs the action
     * through ActionDialogClickListener.
     */
    public final void confirmAction(int buttonLabel, Function0 action) {
        // While savedLabelCount is above zero, the action runs with no dialog.
        if (savedLabelCount > 0) {
            action.invoke();
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.capture_confirm_no_label_title);
        builder.setMessage(R.string.capture_confirm_no_label_message);
        builder.setNegativeButton(R.string.capture_confirm_take_label, new CaptureDialogListener(this, 1));
        builder.setPositiveButton(buttonLabel, new ActionDialogClickListener(action));
        builder.show();
    }

    /**
     * Starts uploading the held photo; the CheckUploadResult coroutine receives the byte array
     * read at this moment, so a later change to photoBytes does not affect this upload.
     */
    public final void uploadPhoto() {
        byte[] bytes = photoBytes;
        if (bytes == null) {
            return;
        }
        // The busy state and the hidden retry button are set before launching, so the user cannot
        // act on the photo while the upload runs.
        setState(CaptureState.BUSY);
        binding.busyText.setText(R.string.capture_uploading);
        binding.retryButton.setVisibility(View.GONE);
        pollImageId = 0;
        uploadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new CheckUploadResult(this, bytes, null));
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
     * Maps the state onto visibility: SHOOT shows shoot controls, cameraInfoText and preview area; BUSY shows
     * busy panel and preview area; RESULT shows only the result panel. The preview image is
     * hidden only when entering SHOOT, so BUSY and RESULT leave it as showPreview set it.
     */
    public final void setState(CaptureState state) {
        this.state = state;
        binding.shootControls.setVisibility(state == CaptureState.SHOOT ? View.VISIBLE : View.GONE);
        binding.busyPanel.setVisibility(state == CaptureState.BUSY ? View.VISIBLE : View.GONE);
        binding.resultPanel.setVisibility(state == CaptureState.RESULT ? View.VISIBLE : View.GONE);
        binding.previewArea.setVisibility(state == CaptureState.RESULT ? View.GONE : View.VISIBLE);
        binding.cameraInfoText.setVisibility(state == CaptureState.SHOOT ? View.VISIBLE : View.GONE);
        if (state == CaptureState.SHOOT) {
            binding.previewImage.setVisibility(View.GONE);
        }
    }

    /**
     * Decodes the held photo through ImageUtils.decodeScaledBitmap with degrees as its rotation argument,
     * and puts the same bitmap in both the large preview and the thumbnail.
     */
    public final void showPreview(int degrees) {
        Bitmap bitmap = photoBytes != null ? ImageUtils.decodeScaledBitmap(photoBytes, degrees) : null;
        binding.previewImage.setImageBitmap(bitmap);
        binding.thumbnailImage.setImageBitmap(bitmap);
        binding.previewImage.setVisibility(View.VISIBLE);
    }

    /**
     * Takes a string resource for the text and a colour resource for the background, and makes the
     * bar visible.
     */
    public final void showStatus(int textRes, int colorRes) {
        binding.statusBar.setText(textRes);
        binding.statusBar.setBackgroundColor(ContextCompat.getColor(this, colorRes));
        binding.statusBar.setVisibility(View.VISIBLE);
    }

    /**
     * Runs the action now if no save job exists or it has ended. Otherwise it stores the action
     * in pendingAction, disables exit and next, and changes the hint. Nothing in this method
     * runs the stored action later.
     */
    public final void runWhenLabelSaved(Function0 action) {
        Job job = labelSaveJob;
        if (job == null || !job.isActive()) {
            action.invoke();
            return;
        }
        pendingAction = action;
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
        Context localizedContext = base.createConfigurationContext(configuration);
        super.attachBaseContext(localizedContext);
    }

    @Override // android.app.Activity
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without a parent; the root is set as content view only after every required
        // child has been found.
        View inflated = this.getLayoutInflater().inflate(R.layout.activity_capture, null, false);
        // Looks up every view of the layout; the first one missing ends in the exception below.
        int missingId = R.id.importButton;
        MaterialButton importButton = (MaterialButton) ViewLookup.findChildView(inflated, R.id.importButton);
        if (importButton != null) {
            missingId = R.id.exitButton;
            MaterialButton exitButton = (MaterialButton) ViewLookup.findChildView(inflated, R.id.exitButton);
            if (exitButton != null) {
                missingId = R.id.retryButton;
                MaterialButton retryButton = (MaterialButton) ViewLookup.findChildView(inflated, R.id.retryButton);
                if (retryButton != null) {
                    missingId = R.id.retakeButton;
                    MaterialButton retakeButton = (MaterialButton) ViewLookup.findChildView(inflated, R.id.retakeButton);
                    if (retakeButton != null) {
                        missingId = R.id.closeButton;
                        MaterialButton closeButton = (MaterialButton) ViewLookup.findChildView(inflated, R.id.closeButton);
                        if (closeButton != null) {
                            missingId = R.id.labelButton;
                            MaterialButton labelButton = (MaterialButton) ViewLookup.findChildView(inflated, R.id.labelButton);
                            if (labelButton != null) {
                                missingId = R.id.shutterButton;
                                MaterialButton shutterButton = (MaterialButton) ViewLookup.findChildView(inflated, R.id.shutterButton);
                                if (shutterButton != null) {
                                    missingId = R.id.openDatasheetButton;
                                    MaterialButton openDatasheetButton = (MaterialButton) ViewLookup.findChildView(inflated, R.id.openDatasheetButton);
                                    if (openDatasheetButton != null) {
                                        missingId = R.id.nextButton;
                                        MaterialButton nextButton = (MaterialButton) ViewLookup.findChildView(inflated, R.id.nextButton);
                                        if (nextButton != null) {
                                            missingId = R.id.previewImage;
                                            ImageView previewImage = (ImageView) ViewLookup.findChildView(inflated, R.id.previewImage);
                                            if (previewImage != null) {
                                                missingId = R.id.thumbnailImage;
                                                ImageView thumbnailImage = (ImageView) ViewLookup.findChildView(inflated, R.id.thumbnailImage);
                                                if (thumbnailImage != null) {
                                                    missingId = R.id.busyPanel;
                                                    LinearLayout busyPanel = (LinearLayout) ViewLookup.findChildView(inflated, R.id.busyPanel);
                                                    if (busyPanel != null) {
                                                        missingId = R.id.resultPanel;
                                                        ScrollView resultPanel = (ScrollView) ViewLookup.findChildView(inflated, R.id.resultPanel);
                                                        if (resultPanel != null) {
                                                            missingId = R.id.shootControls;
                                                            LinearLayout shootControls = (LinearLayout) ViewLookup.findChildView(inflated, R.id.shootControls);
                                                            if (shootControls != null) {
                                                                missingId = R.id.previewTexture;
                                                                TextureView previewTexture = (TextureView) ViewLookup.findChildView(inflated, R.id.previewTexture);
                                                                if (previewTexture != null) {
                                                                    missingId = R.id.resultRows;
                                                                    LinearLayout resultRows = (LinearLayout) ViewLookup.findChildView(inflated, R.id.resultRows);
                                                                    if (resultRows != null) {
                                                                        missingId = R.id.previewArea;
                                                                        ConstraintLayout previewArea = (ConstraintLayout) ViewLookup.findChildView(inflated, R.id.previewArea);
                                                                        if (previewArea != null) {
                                                                            missingId = R.id.busyText;
                                                                            TextView busyText = (TextView) ViewLookup.findChildView(inflated, R.id.busyText);
                                                                            if (busyText != null) {
                                                                                missingId = R.id.cameraStatusText;
                                                                                TextView cameraStatusText = (TextView) ViewLookup.findChildView(inflated, R.id.cameraStatusText);
                                                                                if (cameraStatusText != null) {
                                                                                    missingId = R.id.hintText;
                                                                                    TextView hintText = (TextView) ViewLookup.findChildView(inflated, R.id.hintText);
                                                                                    if (hintText != null) {
                                                                                        missingId = R.id.resultMessage;
                                                                                        TextView resultMessage = (TextView) ViewLookup.findChildView(inflated, R.id.resultMessage);
                                                                                        if (resultMessage != null) {
                                                                                            missingId = R.id.resultTitle;
                                                                                            TextView resultTitle = (TextView) ViewLookup.findChildView(inflated, R.id.resultTitle);
                                                                                            if (resultTitle != null) {
                                                                                                missingId = R.id.cameraInfoText;
                                                                                                TextView cameraInfoText = (TextView) ViewLookup.findChildView(inflated, R.id.cameraInfoText);
                                                                                                if (cameraInfoText != null) {
                                                                                                    missingId = R.id.statusBarText;
                                                                                                    TextView statusBarText = (TextView) ViewLookup.findChildView(inflated, R.id.statusBarText);
                                                                                                    if (statusBarText != null) {
                                                                                                        missingId = R.id.titleText;
                                                                                                        TextView titleText = (TextView) ViewLookup.findChildView(inflated, R.id.titleText);
                                                                                                        if (titleText != null) {
                                                                                                            // Reached only when all lookups succeeded; the root
                                                                                                            // is taken to be a LinearLayout.
                                                                                                            LinearLayout rootView = (LinearLayout) inflated;
                                                                                                            this.binding = new ActivityCaptureBinding(rootView, importButton, exitButton, retryButton, retakeButton, closeButton, labelButton, shutterButton, openDatasheetButton, nextButton, previewImage, thumbnailImage, busyPanel, resultPanel, shootControls, previewTexture, resultRows, previewArea, busyText, cameraStatusText, hintText, resultMessage, resultTitle, cameraInfoText, statusBarText, titleText);
                                                                                                            this.setContentView(rootView);
                                                                                                            // AppSettings and the session wrapper are created
                                                                                                            // here, after the context is attached, because both
                                                                                                            // take this activity.
                                                                                                            this.settings = new AppSettings(this);
                                                                                                            this.session = new ValueWrapper(this, 8);
                                                                                                            // Keep the screen on while capturing
                                                                                                            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                                                                                            // Missing id extras become 0 and a missing title
                                                                                                            // becomes an empty string, so the screen still opens
                                                                                                            // without them.
                                                                                                            this.sampleId = this.getIntent().getLongExtra("sample_id", 0L);
                                                                                                            this.templateId = this.getIntent().getLongExtra("template_id", 0L);
                                                                                                            String title = this.getIntent().getStringExtra("title");
                                                                                                            if (title == null) {
                                                                                                                title = "";
                                                                                                            }
                                                                                                            binding.titleText.setText(title);
                                                                                                            this.binding.closeButton.setOnClickListener(new CaptureClickListener(this, 4));
                                                                                                            this.binding.shutterButton.setOnClickListener(new CaptureClickListener(this, 5));
                                                                                                            // The session value is read as SharedPreferences;
                                                                                                            // the import button is visible only for role "admin",
                                                                                                            // and a missing role gives "", which hides it.
                                                                                                            this.binding.importButton.setVisibility(Intrinsics.areEqual(((SharedPreferences) this.session.target).getString("role", ""), "admin") ? View.VISIBLE : View.GONE);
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
        // Each branch sets missingId before its lookup, so missingId holds the id of the first missing view, and
        // the message names that resource.
        throw new NullPointerException("Missing required view with ID: ".concat(inflated.getResources().getResourceName(missingId)));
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
     * BUSY when an id is stored and no upload job is active. If the surface is not ready yet,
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
            // stored id instead of running alongside the old one.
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
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.capture_label_options_title);
        CharSequence[] items = new String[]{getString(R.string.capture_take_photo), getString(R.string.capture_pick_image)};
        CaptureDialogListener listener = new CaptureDialogListener(this, 0);
        builder.setItems(items, listener);
        builder.show();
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
            camera.close();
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
        if (ContextCompat.checkSelfPermission(this, "android.permission.CAMERA") != PackageManager.PERMISSION_GRANTED) {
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
     * Enters BUSY with a polling message and hides retry, then launches PollUploadStatus with
     * the imageId. Replacing uploadJob lets onResume see this poll as the active job.
     */
    public final void startUploadPoll(long imageId) {
        setState(CaptureState.BUSY);
        binding.busyText.setText(R.string.capture_analysing);
        binding.retryButton.setVisibility(View.GONE);
        uploadJob = BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new PollUploadStatus(this, imageId, null));
    }
}
