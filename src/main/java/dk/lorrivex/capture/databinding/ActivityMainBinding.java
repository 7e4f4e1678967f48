/*
 * The views of activity_main that MainActivity looks up in onCreate.
 */
package dk.lorrivex.capture.databinding;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ActivityMainBinding {
    public final ScrollView rootView;
    public final MaterialButton captureButton;
    public final MaterialButton customerButton;
    public final MaterialButton logoutButton;
    public final MaterialButton salesButton;
    public final MaterialButton settingsButton;
    public final MaterialButton trawlersButton;
    public final MaterialCardView updateCard;
    public final LinearLayout actionsLayout;
    public final LinearLayout departmentLayout;
    public final ImageView sampleImage;
    public final ProgressBar progress;
    public final TextView customerNameText;
    public final TextView errorText;
    public final TextView noCustomersText;
    public final TextView testServerText;
    public final TextView updateText;
    public final TextView updateStatus;
    public final TextView userText;

    public ActivityMainBinding(ScrollView rootView, MaterialButton captureButton, MaterialButton customerButton,
            MaterialButton logoutButton, MaterialButton salesButton, MaterialButton settingsButton,
            MaterialButton trawlersButton, MaterialCardView updateCard, LinearLayout actionsLayout,
            LinearLayout departmentLayout, ImageView sampleImage, ProgressBar progress, TextView customerNameText,
            TextView errorText, TextView testServerText, TextView updateText, TextView userText) {
        this.rootView = rootView;
        this.captureButton = captureButton;
        this.customerButton = customerButton;
        this.logoutButton = logoutButton;
        this.salesButton = salesButton;
        this.settingsButton = settingsButton;
        this.trawlersButton = trawlersButton;
        this.updateCard = updateCard;
        this.actionsLayout = actionsLayout;
        this.departmentLayout = departmentLayout;
        this.sampleImage = sampleImage;
        this.progress = progress;
        this.customerNameText = customerNameText;
        this.errorText = errorText;
        this.noCustomersText = errorText;
        this.testServerText = testServerText;
        this.updateText = updateText;
        this.updateStatus = updateText;
        this.userText = userText;
    }
}
