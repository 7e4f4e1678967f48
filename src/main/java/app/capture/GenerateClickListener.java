/*
 * Click listener of the sample form's "create sample" button (kind 3): every required field left
 * empty gets an error and stops the submit; otherwise the trimmed values, keyed by field name in
 * row order, go to SampleSaver.save, launched in the activity's lifecycle scope.
 */
package app.capture;

import android.view.View;

import androidx.lifecycle.LifecycleOwnerKt;

import app.api.Resolution;
import dk.lorrivex.capture.R;
import dk.lorrivex.capture.SampleActivity;

import java.util.LinkedHashMap;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class GenerateClickListener implements View.OnClickListener {
    public final int kind;
    public final SampleActivity activity;

    public GenerateClickListener(int kind, SampleActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SampleActivity activity = this.activity;
        Resolution template = activity.getSelectedTemplate();
        if (template == null) {
            return;
        }
        LinkedHashMap<String, String> values = new LinkedHashMap<>();
        boolean missing = false;
        for (InputFields row : activity.getFieldViews().values()) {
            String value = row.input.getText().toString().trim();
            boolean empty = row.field.required && value.isEmpty();
            row.layout.setError(empty ? activity.getString(R.string.field_required) : null);
            missing |= empty;
            values.put(row.field.name, value);
        }
        if (missing) {
            return;
        }
        activity.setLoading(true);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
            (scope, continuation) -> SampleSaver.INSTANCE.save(activity, template, values, continuation));
    }
}
