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

/**
 * Holds nine views of the datasheets screen in final fields, each set once by the constructor. The
 * class does no lookup and no checks, so every field is exactly what the caller passed, null
 * included.
 */
public final class ActivityDatasheetsBinding {
    public final ScrollView root;
    public final MaterialButton trawlersTabButton;
    public final MaterialButton salesTabButton;
    public final MaterialButton reloadButton;
    public final LinearLayout departmentGroup;
    public final LinearLayout datasheetList;
    public final ProgressBar progressBar;
    public final TextView headerText;
    public final TextView messageText;

    /**
     * Position decides the wiring. The three MaterialButtons, the two LinearLayouts and the two
     * TextViews each share a type, so a swap compiles and silently binds, say, reloadButton to a
     * tab button's view.
     */
    public ActivityDatasheetsBinding(ScrollView root, MaterialButton trawlersTabButton, MaterialButton salesTabButton, MaterialButton reloadButton, LinearLayout departmentGroup, LinearLayout datasheetList, ProgressBar progressBar, TextView headerText, TextView messageText) {
        this.root = root;
        this.trawlersTabButton = trawlersTabButton;
        this.salesTabButton = salesTabButton;
        this.reloadButton = reloadButton;
        this.departmentGroup = departmentGroup;
        this.datasheetList = datasheetList;
        this.progressBar = progressBar;
        this.headerText = headerText;
        this.messageText = messageText;
    }
}
