/*
 * Supplies one color value for the auto-capture screen, chosen by the index fixed at construction.
 * Indexes 0 and 1 resolve color resources through ContextCompat, with the activity as context.
 * Index 2 and every higher index resolve theme attributes against the capture button view. Those
 * branches therefore need the activity's binding to be set before invoke is called.
 */
package app.capture;

import androidx.core.content.ContextCompat;
import dk.lorrivex.capture.databinding.ActivityAutoCaptureBinding;
import kotlin.jvm.functions.Function0;
import app.helpers.ActivityHelpers;
import com.google.android.material.color.MaterialColors;
import kotlin.jvm.internal.Intrinsics;
import dk.lorrivex.capture.AutoCaptureActivity;
import dk.lorrivex.capture.R;


public final class AutoCaptureStringSupplier implements Function0 {
    public final int index;
    public final AutoCaptureActivity activity;

    public AutoCaptureStringSupplier(AutoCaptureActivity activity, int index) {
        this.index = index;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        switch (index) {
            case 0:
                {
                    return ContextCompat.getColor(activity, R.color.running_button_bg);
                }
            case 1:
                {
                    return ContextCompat.getColor(activity, R.color.running_button_text);
                }
            case 2:
                {
                    ActivityAutoCaptureBinding binding = activity.binding;
                    // If binding has not been set yet, throwUninitializedPropertyAccessException throws an exception that
                    // names the field, so the following throw is never reached.
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    // The theme color is resolved against captureButton, so it follows the theme
                    // in effect for that view.
                    return MaterialColors.getColor(binding.captureButton, R.attr.colorPrimary);
                }
            // Every index other than 0, 1 and 2 takes this branch.
            default:
                {
                    ActivityAutoCaptureBinding binding = activity.binding;
                    if (binding == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("binding");
                        throw null;
                    }
                    return MaterialColors.getColor(binding.captureButton, R.attr.colorOnPrimary);
                }
        }
    }
}
