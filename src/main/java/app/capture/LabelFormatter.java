/*
 * Turns a FilterState into display text of the form label: value, looking the key up in labels and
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

    public LabelFormatter(LinkedHashMap linkedHashMap) {
        this.labels = linkedHashMap;
    }

    @Override
    public final Object invoke(Object obj) {
        Pair filterState = (Pair) obj;
        int i = HistoryActivity.DEFAULT_VALUE;
        Intrinsics.checkNotNull(filterState, "<destruct>");
        // Key and value must both be Strings; any other type fails the cast.
        String str = (String) filterState.getFirst();
        String str2 = (String) filterState.getSecond();
        String str3 = (String) this.labels.get(str);
        // Example: with no entry for sorting, key sorting and value A give sorting: A.
        if (str3 == null) {
            str3 = str;
        }
        return str3 + ": " + str2;
    }
}
