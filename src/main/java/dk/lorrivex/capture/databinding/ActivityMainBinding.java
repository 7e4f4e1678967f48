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

/**
 * Every field is public and final and is assigned only here. The set of referenced views cannot
 * change after construction, and readers use the fields directly.
 */
public final class ActivityMainBinding {
    public final ScrollView rootView;
    public final MaterialButton datasheetsButton;
    public final MaterialButton sampleButton;
    public final MaterialButton historyButton;
    public final MaterialButton salesButton;
    public final MaterialButton settingsButton;
    public final MaterialButton trawlersButton;
    public final MaterialCardView updateCard;
    public final LinearLayout actionsLayout;
    public final LinearLayout departmentLayout;
    public final ImageView logoImage;
    public final ProgressBar progress;
    public final TextView customerNameText;
    public final TextView errorText;
    public final TextView testServerText;
    public final TextView updateText;
    public final TextView userText;

    /**
     * The arguments are positional and many share a type: six MaterialButtons, two LinearLayouts
     * and five TextViews. Two of the same type swapped at the call site still compile but bind the
     * wrong view, so keep the call in step with this list. No argument is checked for null.
     */
    public ActivityMainBinding(ScrollView rootView, MaterialButton datasheetsButton, MaterialButton sampleButton,
            MaterialButton historyButton, MaterialButton salesButton, MaterialButton settingsButton,
            MaterialButton trawlersButton, MaterialCardView updateCard, LinearLayout actionsLayout,
            LinearLayout departmentLayout, ImageView logoImage, ProgressBar progress, TextView customerNameText,
            TextView errorText, TextView testServerText, TextView updateText, TextView userText) {
        // The assignments follow the parameters one to one. A new view needs a field, a parameter
        // and an assignment here; a final field left unassigned does not compile.
        this.rootView = rootView;
        this.datasheetsButton = datasheetsButton;
        this.sampleButton = sampleButton;
        this.historyButton = historyButton;
        this.salesButton = salesButton;
        this.settingsButton = settingsButton;
        this.trawlersButton = trawlersButton;
        this.updateCard = updateCard;
        this.actionsLayout = actionsLayout;
        this.departmentLayout = departmentLayout;
        this.logoImage = logoImage;
        this.progress = progress;
        this.customerNameText = customerNameText;
        this.errorText = errorText;
        this.testServerText = testServerText;
        this.updateText = updateText;
        this.userText = userText;
    }
}
