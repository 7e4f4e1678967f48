/*
 * Views of the sample form (layout activity_sample), found once by SampleActivity.onCreate. The error
 * text is also reachable as d, the name SampleSaver uses.
 */
package dk.lorrivex.capture.databinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivitySampleBinding {
    public final ScrollView root;
    public final MaterialButton generate;
    public final LinearLayout fields;
    public final MaterialAutoCompleteTextView itemPicker;
    public final TextInputLayout itemPickerLayout;
    public final ProgressBar progressGroup;
    public final TextView status;
    public final TextView d;
    public final TextView context;
    public final TextView itemLabel;

    public ActivitySampleBinding(ScrollView root, MaterialButton generate, LinearLayout fields, MaterialAutoCompleteTextView itemPicker, TextInputLayout itemPickerLayout, ProgressBar progressGroup, TextView status, TextView context, TextView itemLabel) {
        this.root = root;
        this.generate = generate;
        this.fields = fields;
        this.itemPicker = itemPicker;
        this.itemPickerLayout = itemPickerLayout;
        this.progressGroup = progressGroup;
        this.status = status;
        this.d = status;
        this.context = context;
        this.itemLabel = itemLabel;
    }
}
