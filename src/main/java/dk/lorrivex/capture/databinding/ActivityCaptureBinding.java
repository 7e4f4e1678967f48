/*
 * Views of the capture screen (layout activity_capture), found once by CaptureActivity.onCreate.
 * The helpers name some views otherwise; those names are further fields on the same views.
 */
package dk.lorrivex.capture.databinding;

import android.view.TextureView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

public final class ActivityCaptureBinding {
    public final LinearLayout root;
    public final MaterialButton adminButton;
    public final MaterialButton cancelButton;
    public final MaterialButton deleteButton;
    public final MaterialButton discardButton;
    public final MaterialButton navBackButton;
    public final MaterialButton retakeButton;
    public final MaterialButton shutterButton;
    public final MaterialButton submitButton;
    public final MaterialButton uploadButton;
    public final ImageView previewImage;
    public final ImageView thumbnailImage;
    public final LinearLayout busyIndicator;
    public final ScrollView resultPanel;
    public final LinearLayout shootControls;
    public final TextureView previewView;
    public final LinearLayout resultContainer;
    public final ConstraintLayout captureBar;
    public final TextView busyText;
    public final TextView cameraStatusText;
    public final TextView hintText;
    public final TextView resultMessage;
    public final TextView resultTitle;
    public final TextView shootHint;
    public final TextView statusBar;
    public final TextView titleText;
    public final MaterialButton saveButton;
    public final MaterialButton captureButton;
    public final TextView statusText;
    public final TextView cameraStatus;
    public final TextView cameraInfo;
    public final TextView uploadStatus;
    public final MaterialButton retryButton;
    public final TextView saveStatus;
    public final MaterialButton nextButton;
    public final MaterialButton finishButton;

    public ActivityCaptureBinding(LinearLayout root, MaterialButton adminButton, MaterialButton cancelButton, MaterialButton deleteButton, MaterialButton discardButton, MaterialButton navBackButton, MaterialButton retakeButton, MaterialButton shutterButton, MaterialButton submitButton, MaterialButton uploadButton, ImageView previewImage, ImageView thumbnailImage, LinearLayout busyIndicator, ScrollView resultPanel, LinearLayout shootControls, TextureView previewView, LinearLayout resultContainer, ConstraintLayout captureBar, TextView busyText, TextView cameraStatusText, TextView hintText, TextView resultMessage, TextView resultTitle, TextView shootHint, TextView statusBar, TextView titleText) {
        this.root = root;
        this.adminButton = adminButton;
        this.cancelButton = cancelButton;
        this.deleteButton = deleteButton;
        this.discardButton = discardButton;
        this.navBackButton = navBackButton;
        this.retakeButton = retakeButton;
        this.shutterButton = shutterButton;
        this.submitButton = submitButton;
        this.uploadButton = uploadButton;
        this.previewImage = previewImage;
        this.thumbnailImage = thumbnailImage;
        this.busyIndicator = busyIndicator;
        this.resultPanel = resultPanel;
        this.shootControls = shootControls;
        this.previewView = previewView;
        this.resultContainer = resultContainer;
        this.captureBar = captureBar;
        this.busyText = busyText;
        this.cameraStatusText = cameraStatusText;
        this.hintText = hintText;
        this.resultMessage = resultMessage;
        this.resultTitle = resultTitle;
        this.shootHint = shootHint;
        this.statusBar = statusBar;
        this.titleText = titleText;
        this.saveButton = shutterButton;
        this.captureButton = shutterButton;
        this.statusText = cameraStatusText;
        this.cameraStatus = cameraStatusText;
        this.cameraInfo = shootHint;
        this.uploadStatus = busyText;
        this.retryButton = deleteButton;
        this.saveStatus = hintText;
        this.nextButton = cancelButton;
        this.finishButton = uploadButton;
    }
}
