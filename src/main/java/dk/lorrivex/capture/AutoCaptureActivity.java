/*
 * Runs a hands-free capture screen. attachBaseContext applies the stored language before any view
 * exists. onCreate builds the layout binding, keeps the screen on, wires two buttons, passes this
 * activity to AutoCaptureStarter and CountdownTicker, and then asks for any permissions not yet
 * granted. Each onResume first checks for a session token, then for a language change, and only
 * then refreshes the status and passes the activity to ConfigRefresher. showCountdown and
 * updateStatus only touch binding, so they must not run before onCreate has assigned it.
 */
package dk.lorrivex.capture;

import androidx.activity.result.contract.ActivityResultContracts;

import kotlin.Lazy;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import app.api.Config;

import androidx.activity.result.ActivityResultCallback;

import app.capture.AppSettings;
import app.capture.AutoCaptureClickListener;
import app.capture.ConfigRefresher;
import app.capture.AutoCaptureStarter;
import app.capture.AutoCaptureStringSupplier;
import app.capture.CountdownTicker;
import app.capture.Snapshot;
import app.capture.ThumbnailLoader;

import com.google.android.material.button.MaterialButton;

import androidx.activity.result.ActivityResultLauncher;

import dk.lorrivex.capture.databinding.ActivityAutoCaptureBinding;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlinx.coroutines.BuildersKt;

import app.session.ValueWrapper;

public final class AutoCaptureActivity extends AppCompatActivity {
    /**
     * Shared by every instance and fixed to US locale and 24-hour form, so the last-image time in
     * showCountdown reads the same in every app language.
     */
    public static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);

    public ActivityAutoCaptureBinding binding;
    public AppSettings settings;
    public ValueWrapper session;
    /**
     * Starts as "en" and is replaced in onCreate with the stored setting; onResume compares the
     * current setting against it to spot a change made while this screen was in the background.
     */
    public String language = "en";
    /**
     * Each of the four holds an AutoCaptureStringSupplier bound to this activity, told apart only
     * by the index 0 to 3 given in the constructor.
     */
    public final Lazy runningButtonColor;
    public final Lazy runningTextColor;
    public final Lazy idleButtonColor;
    public final Lazy idleTextColor;
    /**
     * Built in the constructor by registerForActivityResult from a RequestMultiplePermissions
     * contract and a callback; requestPermissions hands it the array of permission names still
     * missing through launch.
     */
    public final ActivityResultLauncher<String[]> permissionLauncher;

    public AutoCaptureActivity() {
        runningButtonColor = kotlin.LazyKt.lazy(new AutoCaptureStringSupplier(this, 0));
        runningTextColor = kotlin.LazyKt.lazy(new AutoCaptureStringSupplier(this, 1));
        idleButtonColor = kotlin.LazyKt.lazy(new AutoCaptureStringSupplier(this, 2));
        idleTextColor = kotlin.LazyKt.lazy(new AutoCaptureStringSupplier(this, 3));
        ActivityResultCallback<java.util.Map<String, Boolean>> permissionCallback = result -> { };
        permissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(), permissionCallback);
    }

    @Override
    public final void attachBaseContext(Context base) {
        String lang = new AppSettings(base).getLanguage();
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(lang));
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each required child is looked up in turn, and missingId is updated just before each
        // lookup. The first lookup that returns null skips the remaining steps and falls through
        // to the exception, which then names exactly that view.
        View view = getLayoutInflater().inflate(R.layout.activity_auto_capture, null, false);
        int missingId = R.id.settingsButton;
        MaterialButton settingsButton = view.findViewById(R.id.settingsButton);
        if (settingsButton != null) {
            missingId = R.id.captureButton;
            MaterialButton captureButton = view.findViewById(R.id.captureButton);
            if (captureButton != null) {
                missingId = R.id.logoImage;
                ImageView logoImage = view.findViewById(R.id.logoImage);
                if (logoImage != null) {
                    missingId = R.id.autoPreviewImage;
                    ImageView previewImage = view.findViewById(R.id.autoPreviewImage);
                    if (previewImage != null) {
                        missingId = R.id.countdownText;
                        TextView countdownText = view.findViewById(R.id.countdownText);
                        if (countdownText != null) {
                            missingId = R.id.infoText1;
                            TextView detailsText = view.findViewById(R.id.infoText1);
                            if (detailsText != null) {
                                missingId = R.id.infoText2;
                                TextView templateHint = view.findViewById(R.id.infoText2);
                                if (templateHint != null) {
                                    missingId = R.id.infoText3;
                                    TextView statsText = view.findViewById(R.id.infoText3);
                                    if (statsText != null) {
                                        missingId = R.id.infoText4;
                                        TextView countBadge = view.findViewById(R.id.infoText4);
                                        if (countBadge != null) {
                                            missingId = R.id.infoText5;
                                            TextView extraInfoText = view.findViewById(R.id.infoText5);
                                            if (extraInfoText != null) {
                                                missingId = R.id.autoHintText;
                                                TextView hintText = view.findViewById(R.id.autoHintText);
                                                if (hintText != null) {
                                                    // The inflated view is itself the root and must be a
                                                    // FrameLayout for the cast to succeed.
                                                    FrameLayout root = (FrameLayout) view;
                                                    ActivityAutoCaptureBinding binding = new ActivityAutoCaptureBinding(root, settingsButton,
                                                            captureButton, logoImage, previewImage, countdownText,
                                                            detailsText, templateHint, statsText,
                                                            countBadge, extraInfoText, hintText);
                                                    this.binding = binding;
                                                    setContentView(root);
                                                    settings = new AppSettings(this);
                                                    session = new ValueWrapper(this, 8);
                                                    // Remembered here so that onResume can tell whether
                                                    // the language setting changed since this screen was
                                                    // built.
                                                    language = settings.getLanguage();
                                                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                                                    // One listener class serves both buttons; the index
                                                    // passed (0 for the capture button, 1 for opening settings)
                                                    // selects its behaviour.
                                                    binding.captureButton.setOnClickListener(new AutoCaptureClickListener(this, 0));
                                                    binding.settingsButton.setOnClickListener(new AutoCaptureClickListener(this, 1));

                                                    // Start the background jobs, then ask for the missing permissions
                                                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new AutoCaptureStarter(this, null));
                                                    BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new CountdownTicker(this, null));
                                                    requestPermissions();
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
        // Reached only when a lookup returned null; the resource name of missingId makes the
        // message identify the absent view.
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Without a token nothing else is done: the login screen is started and finish removes
        // this activity, so the back button cannot return to it.
        if (!session.hasToken()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }

        // recreate rebuilds the activity, which runs attachBaseContext again with the new locale;
        // returning skips the refresh because the new instance will do it.
        if (!settings.getLanguage().equals(language)) {
            recreate();
            return;
        }

        Config config = session.loadConfig();
        // When no config is cached, the hint and thumbnail keep whatever state they already had.
        if (config != null) updateStatus(config);

        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ConfigRefresher(this, null));
    }

    // Show how long until the next image and when the last one was taken
    public final void showCountdown(Snapshot snapshot) {
        // A zero nextCaptureAt means no capture is scheduled, so the countdown is hidden just as
        // when capture is not running.
        if (!snapshot.running || snapshot.nextCaptureAt == 0) {
            binding.countdownText.setVisibility(View.GONE);
            return;
        }
        binding.countdownText.setVisibility(View.VISIBLE);

        // Whole seconds are rounded up, so a partial second still shows as one. For example, 2500
        // ms remaining gives 2500 / 1000.0 = 2.5, which ceil turns into 3; zero or less shows the
        // taking-now text instead.
        long remaining = snapshot.nextCaptureAt - System.currentTimeMillis();
        String text;
        if (remaining <= 0) {
            text = getString(R.string.auto_capture_taking);
        } else {
            Integer secondsLeft = Integer.valueOf((int) Math.ceil(remaining / 1000.0));
            String lastTime = timeFormat.format(new Date(snapshot.lastImageAt));
            text = getString(R.string.auto_capture_countdown, secondsLeft, lastTime);
        }
        binding.countdownText.setText(text);
    }

    public final void requestPermissions() {
        // Only permissions whose check does not return PERMISSION_GRANTED are collected, so
        // already granted ones are never requested again.
        List<String> needed = new ArrayList<>();

        if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            needed.add(Manifest.permission.CAMERA);
        }

        // POST_NOTIFICATIONS exists as a runtime permission only from API 33, so older devices
        // never ask for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                needed.add(Manifest.permission.POST_NOTIFICATIONS);
            }
        }

        // When everything is already granted, the launcher is not called at all.
        if (!needed.isEmpty()) {
            permissionLauncher.launch(needed.toArray(new String[0]));
        }
    }

    public final void updateStatus(Config config) {
        // The hint appears only while config.capture.templateId is null and hides as soon as a value
        // exists; the config is then handed to ThumbnailLoader.
        binding.templateHint.setVisibility(config.capture.templateId == null ? View.VISIBLE : View.GONE);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new ThumbnailLoader(this, config, null));
    }
}
