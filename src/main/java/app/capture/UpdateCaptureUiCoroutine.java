/*
 * Redraws the auto-capture screen from one Snapshot of capture state. invoke is called with each
 * Snapshot, makes a fresh instance through create that keeps the Snapshot as snapshot, and runs
 * invokeSuspend at once; the body never suspends and returns Unit. It sets the capture button's
 * label and colors from the running flag, shows or hides the details line, and fills the
 * statistics and hint texts. It then toggles the remaining-saves badge, swaps the preview and
 * logo, and finally passes the Snapshot to showCountdown. The activity's binding, settings
 * and session fields must be initialized beforehand, or the update throws.
 */
package app.capture;

import android.view.View;
import dk.lorrivex.capture.R;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.hardware.camera2.params.ColorSpaceTransform;

import app.api.Config;
import app.camera.CameraController;
import app.camera.ProCapabilities;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import dk.lorrivex.capture.databinding.ActivityAutoCaptureBinding;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;
import app.session.ValueWrapper;
import dk.lorrivex.capture.AutoCaptureActivity;

import java.util.Arrays;
import java.util.Locale;

public final class UpdateCaptureUiCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public Object snapshot;
    public final AutoCaptureActivity activity;

    public UpdateCaptureUiCoroutine(AutoCaptureActivity activity, Continuation continuation) {
        super(2, continuation);
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object state, Object continuation) {
        // The first argument is cast directly to Snapshot, so any other type fails with
        // ClassCastException.
        Snapshot snapshot = (Snapshot) state;
        UpdateCaptureUiCoroutine coroutine = (UpdateCaptureUiCoroutine) create(snapshot, (Continuation) continuation);
        Unit unit = Unit.INSTANCE;
        coroutine.invokeSuspend(unit);
        // The value from invokeSuspend is discarded and Unit is returned in every case.
        return unit;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        UpdateCaptureUiCoroutine coroutine = new UpdateCaptureUiCoroutine(this.activity, continuation);
        coroutine.snapshot = value;
        return coroutine;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CameraUtils.throwIfFailure(obj);
        Snapshot snapshot = (Snapshot) this.snapshot;
        AutoCaptureActivity autoCaptureActivity = this.activity;
        ActivityAutoCaptureBinding binding = autoCaptureActivity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The label resource is picked by the running flag alone.
        int resId = snapshot.running ? R.string.auto_stop : R.string.auto_start;
        binding.captureButton.setText(resId);
        // binding is read again and checked before every use, and a null at any point aborts the
        // update.
        binding = autoCaptureActivity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        boolean running = snapshot.running;
        // The same running flag picks both the background tint and, below, the text color from the
        // activity's four color holders, so the two always stay paired.
        int color = running ? ((Number) autoCaptureActivity.runningButtonColor.getValue()).intValue() : ((Number) autoCaptureActivity.idleButtonColor.getValue()).intValue();
        ColorStateList tint = ColorStateList.valueOf(color);
        binding.captureButton.setBackgroundTintList(tint);
        binding = autoCaptureActivity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        int textColor = running ? ((Number) autoCaptureActivity.runningTextColor.getValue()).intValue() : ((Number) autoCaptureActivity.idleTextColor.getValue()).intValue();
        binding.captureButton.setTextColor(textColor);
        // settings is required even while idle, because it is checked before the running test.
        AppSettings settings = autoCaptureActivity.settings;
        if (settings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        ProCapabilities capabilities = snapshot.capabilities;
        String summary;
        // Without capabilities there is no summary, and the details text is then hidden even while
        // capture is running.
        if (capabilities != null) {
            summary = CameraUtils.buildCaptureSummary(autoCaptureActivity, settings, capabilities);
        } else {
            summary = null;
        }
        // Details are shown only when capture is running and a summary exists; otherwise the view
        // is set to GONE (8).
        if (running && summary != null) {
            binding = autoCaptureActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.detailsText.setVisibility(View.VISIBLE);
            binding = autoCaptureActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            StringBuilder detailsBuilder = new StringBuilder();
            ValueWrapper session = autoCaptureActivity.session;
            if (session == null) {
                Intrinsics.throwUninitializedPropertyAccessException("session");
                throw null;
            }
            // The customer name line is added only when loadConfig returns a config, but session
            // itself must still be initialized.
            Config config = session.loadConfig();
            if (config != null) {
                detailsBuilder.append(config.customerName);
                detailsBuilder.append('\n');
            }
            AppSettings currentSettings = autoCaptureActivity.settings;
            if (currentSettings == null) {
                Intrinsics.throwUninitializedPropertyAccessException("settings");
                throw null;
            }
            // The format arguments go in this order: resolution, interval in seconds, then the
            // capture summary.
            Object[] args = new Object[3];
            Integer intervalSeconds = currentSettings.getIntervalSeconds();
            args[0] = snapshot.resolution;
            args[1] = intervalSeconds;
            args[2] = summary;
            String text = detailsBuilder.append(autoCaptureActivity.getString(R.string.auto_details, args)).toString();
            Intrinsics.checkNotNullExpressionValue(text, "toString(...)");
            binding.detailsText.setText(text);
        } else {
            binding = autoCaptureActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.detailsText.setVisibility(View.GONE);
        }
        binding = autoCaptureActivity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Integer captured = snapshot.captured;
        int accepted = snapshot.uploaded;
        int rejected = snapshot.failed;
        Integer uploaded = snapshot.uploaded;
        // The rate counts only accepted plus rejected images; captured and uploaded are displayed
        // but left out of the ratio.
        int total = rejected + accepted;
        String ratePercent;
        // With no accepted or rejected images yet, the rate shows "-" instead of dividing by zero.
        if (total == 0) {
            ratePercent = "-";
        } else {
            Locale locale = autoCaptureActivity.getResources().getConfiguration().getLocales().get(0);
            Intrinsics.checkNotNullExpressionValue(locale, "get(...)");
            // The rate uses the first configured locale and one decimal place. For example, 3
            // accepted out of 4 gives 75.0%, with the decimal separator set by the locale.
            ratePercent = String.format(locale, "%.1f%%", Arrays.copyOf(new Object[]{Double.valueOf(accepted * 100.0 / total)}, 1));
        }
        binding.statsText.setText(autoCaptureActivity.getString(R.string.auto_stats, captured, accepted, rejected, uploaded, ratePercent));
        binding = autoCaptureActivity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        Object[] empty = new Object[0];
        // messageArgs is converted to an array and copied so it can be passed as the varargs of
        // getString with messageRes.
        Object[] messageArgs = snapshot.messageArgs.toArray(empty);
        Object[] argsCopy = Arrays.copyOf(messageArgs, messageArgs.length);
        String text = autoCaptureActivity.getString(snapshot.messageRes, argsCopy);
        Intrinsics.checkNotNullExpressionValue(text, "getString(...)");
        binding.hintText.setText(text);
        int localSaveRemaining = snapshot.localSaveRemaining;
        // The badge shows only for a positive count; zero or a negative count hides it.
        if (localSaveRemaining > 0) {
            binding = autoCaptureActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.countBadge.setVisibility(View.VISIBLE);
            binding = autoCaptureActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.countBadge.setText(autoCaptureActivity.getString(R.string.auto_local_saves_remaining, Integer.valueOf(localSaveRemaining)));
        } else {
            binding = autoCaptureActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.countBadge.setVisibility(View.GONE);
        }
        // A null preview leaves previewImage untouched and makes the logo visible, while a
        // non-null preview replaces the image and hides the logo.
        Bitmap preview = snapshot.preview;
        if (preview != null) {
            binding = autoCaptureActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.previewImage.setImageBitmap(preview);
            binding = autoCaptureActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.logoImage.setVisibility(View.GONE);
        }
        if (preview == null) {
            binding = autoCaptureActivity.binding;
            if (binding == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            binding.logoImage.setVisibility(View.VISIBLE);
        }
        // The countdown is handled last, after every other view has been updated.
        autoCaptureActivity.showCountdown(snapshot);
        return Unit.INSTANCE;
    }
}
