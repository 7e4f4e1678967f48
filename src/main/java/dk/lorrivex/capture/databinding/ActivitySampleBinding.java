/*
 * Views of the sample form (layout activity_sample), found once by SampleActivity.onCreate.
 */
package dk.lorrivex.capture.databinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

/**
 * Its nine view references are public and final and set once by the constructor. The template
 * choice is held both as the auto-complete view and as its TextInputLayout, so hint or error state
 * and the typed text are reached through different fields.
 */
public final class ActivitySampleBinding {
    public final ScrollView root;
    public final MaterialButton generateButton;
    public final LinearLayout fieldsLayout;
    public final MaterialAutoCompleteTextView templatePicker;
    public final TextInputLayout templatePickerLayout;
    public final ProgressBar progressBar;
    public final TextView errorText;
    public final TextView contextText;
    public final TextView noTemplateText;

    /**
     * Arguments map positionally onto the fields. Three of them are TextViews (errorText,
     * contextText, noTemplateText), so swapping those still compiles but binds the wrong view.
     * Nothing is checked for null.
     */
    public ActivitySampleBinding(ScrollView root, MaterialButton generateButton, LinearLayout fieldsLayout, MaterialAutoCompleteTextView templatePicker, TextInputLayout templatePickerLayout, ProgressBar progressBar, TextView errorText, TextView contextText, TextView noTemplateText) {
        this.root = root;
        this.generateButton = generateButton;
        this.fieldsLayout = fieldsLayout;
        this.templatePicker = templatePicker;
        this.templatePickerLayout = templatePickerLayout;
        this.progressBar = progressBar;
        this.errorText = errorText;
        this.contextText = contextText;
        this.noTemplateText = noTemplateText;
    }
}
