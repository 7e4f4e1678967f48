/*
 * View binding of the datasheets screen (activity_datasheets), built by DatasheetsActivity from
 * the views it looks up.
 */
package dk.lorrivex.capture.databinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

public final class ActivityDatasheetsBinding {
    public final ScrollView root;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    public final MaterialButton thirdButton;
    public final LinearLayout departmentGroup;
    public final LinearLayout datasheetList;
    public final ProgressBar progressBar;
    public final ProgressBar progress;
    public final TextView headerText;
    public final TextView messageText;

    public ActivityDatasheetsBinding(ScrollView root, MaterialButton firstButton, MaterialButton secondButton, MaterialButton thirdButton, LinearLayout departmentGroup, LinearLayout datasheetList, ProgressBar progressBar, TextView headerText, TextView messageText) {
        this.root = root;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.departmentGroup = departmentGroup;
        this.datasheetList = datasheetList;
        this.progressBar = progressBar;
        this.progress = progressBar;
        this.headerText = headerText;
        this.messageText = messageText;
    }
}
