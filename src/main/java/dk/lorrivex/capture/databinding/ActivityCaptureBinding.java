/*
 * Views of the capture screen (layout activity_capture), found once by CaptureActivity.onCreate.
 * Fields carry their view ids from the layout, but previewView is previewTexture, resultContainer
 * is resultRows and statusBar is statusBarText.
 */
package dk.lorrivex.capture.databinding;

import android.view.TextureView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.button.MaterialButton;

/**
 * Keeps the twenty-six views of the capture screen in final fields, each set once by the
 * constructor from the argument in the same position. The class adds no lookup or logic, so the
 * values are exactly what the caller found in the layout.
 */
public final class ActivityCaptureBinding {
    public final LinearLayout root;
    public final MaterialButton importButton;
    public final MaterialButton exitButton;
    public final MaterialButton retryButton;
    public final MaterialButton retakeButton;
    public final MaterialButton closeButton;
    public final MaterialButton labelButton;
    public final MaterialButton shutterButton;
    public final MaterialButton openDatasheetButton;
    public final MaterialButton nextButton;
    public final ImageView previewImage;
    /**
     * Both image fields are ImageViews, separate from the TextureView preview, so each shows a
     * still bitmap or drawable rather than a stream of frames.
     */
    public final ImageView thumbnailImage;
    public final LinearLayout busyPanel;
    /**
     * A ScrollView, which accepts a single direct child.
     */
    public final ScrollView resultPanel;
    public final LinearLayout shootControls;
    /**
     * A TextureView rather than a SurfaceView, so anything drawing into it must wait until its
     * SurfaceTexture is available.
     */
    public final TextureView previewView;
    public final LinearLayout resultContainer;
    public final ConstraintLayout previewArea;
    public final TextView busyText;
    public final TextView cameraStatusText;
    public final TextView hintText;
    public final TextView resultMessage;
    public final TextView resultTitle;
    public final TextView cameraInfoText;
    /**
     * A TextView inside the layout, unrelated to the system status bar.
     */
    public final TextView statusBar;
    public final TextView titleText;

    /**
     * Arguments bind by position only. Nine MaterialButtons, eight TextViews, four LinearLayouts
     * and two ImageViews share types, so swapping two of a kind still compiles. It would then
     * wire, for example, shutterButton to the retake button's view.
     */
    public ActivityCaptureBinding(LinearLayout root, MaterialButton importButton, MaterialButton exitButton, MaterialButton retryButton, MaterialButton retakeButton, MaterialButton closeButton, MaterialButton labelButton, MaterialButton shutterButton, MaterialButton openDatasheetButton, MaterialButton nextButton, ImageView previewImage, ImageView thumbnailImage, LinearLayout busyPanel, ScrollView resultPanel, LinearLayout shootControls, TextureView previewView, LinearLayout resultContainer, ConstraintLayout previewArea, TextView busyText, TextView cameraStatusText, TextView hintText, TextView resultMessage, TextView resultTitle, TextView cameraInfoText, TextView statusBar, TextView titleText) {
        this.root = root;
        this.importButton = importButton;
        this.exitButton = exitButton;
        this.retryButton = retryButton;
        this.retakeButton = retakeButton;
        this.closeButton = closeButton;
        this.labelButton = labelButton;
        this.shutterButton = shutterButton;
        this.openDatasheetButton = openDatasheetButton;
        this.nextButton = nextButton;
        this.previewImage = previewImage;
        this.thumbnailImage = thumbnailImage;
        this.busyPanel = busyPanel;
        this.resultPanel = resultPanel;
        this.shootControls = shootControls;
        this.previewView = previewView;
        this.resultContainer = resultContainer;
        this.previewArea = previewArea;
        this.busyText = busyText;
        this.cameraStatusText = cameraStatusText;
        this.hintText = hintText;
        this.resultMessage = resultMessage;
        this.resultTitle = resultTitle;
        this.cameraInfoText = cameraInfoText;
        this.statusBar = statusBar;
        this.titleText = titleText;
    }
}
