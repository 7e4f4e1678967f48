/*
 * Stores the tapped row of SampleActivity's templates list as the selected template and refreshes the
 * choice adapters to match.
 */
package app.capture;

import android.view.View;
import android.widget.AdapterView;

import dk.lorrivex.capture.SampleActivity;

public final class SampleItemClickListener implements AdapterView.OnItemClickListener {
    public final SampleActivity activity;

    public SampleItemClickListener(SampleActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        SampleActivity activity = this.activity;
        // The position indexes templates directly, so templates must be in the same order as the rows
        // shown; a position past its end throws.
        activity.setSelectedTemplate(activity.getTemplates().get(position));
        activity.refreshChoiceAdapters();
    }
}
