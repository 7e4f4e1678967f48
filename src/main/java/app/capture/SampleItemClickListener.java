/*
 * Stores the tapped row of SampleActivity's items list as the selected template and refreshes the
 * choice adapters to match.
 */
package app.capture;

import android.view.View;
import android.widget.AdapterView;

import app.api.Resolution;
import dk.lorrivex.capture.SampleActivity;

import java.util.List;

public final class SampleItemClickListener implements AdapterView.OnItemClickListener {
    public final SampleActivity activity;

    public SampleItemClickListener(SampleActivity sampleActivity) {
        this.activity = sampleActivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        SampleActivity sampleActivity = this.activity;
        // The position indexes items directly, so items must be in the same order as the rows
        // shown; a position past its end throws.
        sampleActivity.setSelectedTemplate((Resolution) ((List) sampleActivity.getItems()).get(i));
        sampleActivity.refreshChoiceAdapters();
    }
}
