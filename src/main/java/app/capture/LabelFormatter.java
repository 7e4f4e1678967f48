/*
 * Turns a Pair into display text of the form label: value, looking the key up in labels and
 * falling back to the raw key when no label exists.
 */
package app.capture;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import dk.lorrivex.capture.HistoryActivity;

import java.util.LinkedHashMap;

public final class LabelFormatter implements Function1 {
    public final LinkedHashMap labels;

    public LabelFormatter(LinkedHashMap labels) {
        this.labels = labels;
    }

    @Override
    public final Object invoke(Object entry) {
        Pair pair = (Pair) entry;
        int i = HistoryActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNull(pair, "<destruct>");
        // Key and value must both be Strings; any other type fails the cast.
        String key = (String) pair.getFirst();
        String value = (String) pair.getSecond();
        String label = (String) this.labels.get(key);
        // Example: with no entry for sorting, key sorting and value A give sorting: A.
        if (label == null) {
            label = key;
        }
        return label + ": " + value;
    }
}
