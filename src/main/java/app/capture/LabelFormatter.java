/*
 * Turns a FilterState into display text of the form label: value, looking the key up in labels and
 * falling back to the raw key when no label exists.
 */
package app.capture;

import app.core.FilterState;
import app.functions.OneArgFunction;
import app.lang.NullChecks;

import dk.lorrivex.capture.HistoryActivity;

import java.util.LinkedHashMap;

public final class LabelFormatter implements OneArgFunction {
    public final LinkedHashMap labels;

    public LabelFormatter(LinkedHashMap linkedHashMap) {
        this.labels = linkedHashMap;
    }

    @Override
    public final Object invoke(Object obj) {
        FilterState filterState = (FilterState) obj;
        int i = HistoryActivity.DEFAULT_VALUE;
        NullChecks.checkNotNull(filterState, "<destruct>");
        // Key and value must both be Strings; any other type fails the cast.
        String str = (String) filterState.key;
        String str2 = (String) filterState.value;
        String str3 = (String) this.labels.get(str);
        // Example: with no entry for sorting, key sorting and value A give sorting: A.
        if (str3 == null) {
            str3 = str;
        }
        return str3 + ": " + str2;
    }
}
