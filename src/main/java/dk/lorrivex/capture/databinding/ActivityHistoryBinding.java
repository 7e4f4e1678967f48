/*
 * The views of activity_history that HistoryActivity looks up in onCreate.
 */
package dk.lorrivex.capture.databinding;

import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

/**
 * Keeps six views of the history screen in final fields, each set once from the constructor
 * argument of the same name. The class adds no behaviour of its own.
 */
public final class ActivityHistoryBinding {
    public final ScrollView rootView;
    public final MaterialButton reloadButton;
    public final MaterialButton loadMoreButton;
    public final LinearLayout listLayout;
    public final ProgressBar progress;
    public final TextView emptyText;

    /**
     * The two MaterialButtons share a type, so passing them in swapped order compiles but
     * exchanges the reload and load-more buttons.
     */
    public ActivityHistoryBinding(ScrollView rootView, MaterialButton reloadButton, MaterialButton loadMoreButton,
            LinearLayout listLayout, ProgressBar progress, TextView emptyText) {
        this.rootView = rootView;
        this.reloadButton = reloadButton;
        this.loadMoreButton = loadMoreButton;
        this.listLayout = listLayout;
        this.progress = progress;
        this.emptyText = emptyText;
    }
}
