/*
 * Actions run on demand for an activity, picked by mode. Modes 0 and 1 confirm a sample or an exit
 * action through CaptureActivity's confirmAction, mode 2 parses the sample_data intent extra into a map of
 * strings, and any other mode calls reportFullyDrawn. Modes 0 and 1 wrap the activity in an
 * ActivityAction whose kind decides what the action does when confirmed.
 */
package app.capture;

import dk.lorrivex.capture.CaptureActivity;
import dk.lorrivex.capture.R;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.sequences.Sequence;
import kotlin.sequences.SequencesKt;

public final class CaptureLazyAction implements Function0<Object> {
    public final int mode;
    public final AppCompatActivity activity;

    public CaptureLazyAction(AppCompatActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final Object invoke() {
        Unit unit = Unit.INSTANCE;
        switch (this.mode) {
            case 0:
                ((CaptureActivity) activity).confirmAction(R.string.menu_sample, new ActivityAction(0, activity, CaptureActivity.class, "nextSample", "nextSample()V", 0, 0));
                return unit;
            case 1:
                ((CaptureActivity) activity).confirmAction(R.string.menu_exit, new ActivityAction(0, activity, CaptureActivity.class, "finish", "finish()V", 0, 1));
                return unit;
            case 2:
                // A missing extra, or text that fails to parse as a JSON object, yields null
                // instead of a map.
                String sampleData = ((CaptureActivity) activity).getIntent().getStringExtra("sample_data");
                Map values = null;
                if (sampleData != null) {
                    Object result;
                    try {
                        JSONObject jsonObject = new JSONObject(sampleData);
                        Iterator<String> keys = jsonObject.keys();
                        Sequence sequence = SequencesKt.asSequence(keys);
                        // LinkedHashMap keeps the keys in the order the JSON object iterates them.
                        // Every value is read with optString, so a JSON number 5 is stored as "5".
                        LinkedHashMap parsed = new LinkedHashMap<>();
                        result = parsed;
                        for (Iterator iterator = sequence.iterator(); iterator.hasNext();) {
                            Object key = iterator.next();
                            parsed.put(key, jsonObject.optString((String) key));
                        }
                    } catch (Throwable error) {
                        result = ResultKt.createFailure(error);
                    }
                    if (!(result instanceof kotlin.Result.Failure)) {
                        values = (Map) result;
                    }
                }
                return values;
            default:
                // This mode returns null rather than the unit value the menu modes return.
                activity.reportFullyDrawn();
                return null;
        }
    }
}
