/*
 * View binding of the auto-capture screen (activity_auto_capture), built by AutoCaptureActivity.
 */
package dk.lorrivex.capture.databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Holds the twelve views of the auto-capture screen in final fields, each set once from the
 * constructor argument of the same name. The class looks nothing up and checks nothing, so every
 * field is exactly what the caller passed.
 */
public final class ActivityAutoCaptureBinding {
    public final FrameLayout root;
    public final MaterialButton settingsButton;
    public final MaterialButton captureButton;
    public final ImageView logoImage;
    public final ImageView previewImage;
    public final TextView countdownText;
    public final TextView detailsText;
    public final TextView templateHint;
    public final TextView statsText;
    public final TextView countBadge;
    public final TextView extraInfoText;
    public final TextView hintText;

    /**
     * Arguments bind by position only. The two ImageViews share a type, and so do the seven
     * TextViews, so swapping two of a kind still compiles but wires the wrong view, for example a
     * preview landing in logoImage.
     */
    public ActivityAutoCaptureBinding(FrameLayout root, MaterialButton settingsButton, MaterialButton captureButton,
            ImageView logoImage, ImageView previewImage, TextView countdownText, TextView detailsText,
            TextView templateHint, TextView statsText, TextView countBadge, TextView extraInfoText,
            TextView hintText) {
        this.root = root;
        this.settingsButton = settingsButton;
        this.captureButton = captureButton;
        this.logoImage = logoImage;
        this.previewImage = previewImage;
        this.countdownText = countdownText;
        this.detailsText = detailsText;
        this.templateHint = templateHint;
        this.statsText = statsText;
        this.countBadge = countBadge;
        this.extraInfoText = extraInfoText;
        this.hintText = hintText;
    }
}
