/*
 * Starts a datasheet export once the user has picked its options. From the dialog view it reads
 * the output format, the optional production-date and sorting filters and the include checkbox. It
 * then builds a readable file name from the sheet's names and filters, and launches ExportJob on
 * the activity's lifecycle scope with a target file in the cache directory. The activity's
 * department and binding must already be set, and the Boolean argument is passed straight on to
 * ExportJob.
 */
package app.capture;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.lifecycle.LifecycleOwnerKt;

import app.api.DatasheetInfo;
import dk.lorrivex.capture.databinding.ActivityDatasheetsBinding;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import dk.lorrivex.capture.DatasheetsActivity;
import dk.lorrivex.capture.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

public final class ExportAction implements Function1 {
    public final View root;
    /**
     * When false, the spinners are ignored: no filters are sent and the include checkbox counts as
     * unchecked.
     */
    public final boolean useSpinners;
    /**
     * productDates and sortingValues are read at the positions selected in dateSpinner and
     * sortingSpinner.
     */
    public final ArrayList productDates;
    public final Spinner dateSpinner;
    public final ArrayList sortingValues;
    public final Spinner sortingSpinner;
    public final DatasheetsActivity activity;
    public final DatasheetInfo departmentData;

    public ExportAction(View view, boolean z, ArrayList arrayList, Spinner spinner, ArrayList arrayList2, Spinner spinner2, DatasheetsActivity datasheetsActivity, DatasheetInfo datasheetInfo) {
        this.root = view;
        this.useSpinners = z;
        this.productDates = arrayList;
        this.dateSpinner = spinner;
        this.sortingValues = arrayList2;
        this.sortingSpinner = spinner2;
        this.activity = datasheetsActivity;
        this.departmentData = datasheetInfo;
    }

    @Override
    public final Object invoke(Object obj) {
        boolean zBooleanValue = ((Boolean) obj).booleanValue();
        int i = DatasheetsActivity.DEFAULT_FLAG;
        View view = this.root;
        // The Excel radio button yields xlsx; any other state falls back to pdf.
        String str = ((RadioButton) view.findViewById(R.id.radExcel)).isChecked() ? "xlsx" : "pdf";
        boolean z = this.useSpinners;
        Map map;
        if (z) {
            int selectedItemPosition = this.dateSpinner.getSelectedItemPosition();
            Object sorting = "";
            Object productDate;
            // A negative position (nothing selected) or one beyond the list gives an empty date,
            // which is later left out of the file name.
            if (selectedItemPosition >= 0) {
                List dates = this.productDates;
                if (selectedItemPosition < dates.size()) {
                    productDate = dates.get(selectedItemPosition);
                } else {
                    productDate = "";
                }
            } else {
                productDate = "";
            }
            Pair dateFilter = new Pair("prod_date", productDate);
            int selectedItemPosition2 = this.sortingSpinner.getSelectedItemPosition();
            if (selectedItemPosition2 >= 0) {
                List sortings = this.sortingValues;
                if (selectedItemPosition2 < sortings.size()) {
                    sorting = sortings.get(selectedItemPosition2);
                }
            }
            Pair[] filterStates = {dateFilter, new Pair("sorting", sorting)};
            // LinkedHashMap keeps prod_date before sorting, which is the order the values later
            // appear in the file name.
            map = new LinkedHashMap(MapsKt.mapCapacity(2));
            for (int index = 0; index < 2; index++) {
                Pair filterState = filterStates[index];
                map.put(filterState.getFirst(), filterState.getSecond());
            }
        } else {
            map = MapsKt.emptyMap();
        }
        // The include flag only counts when spinners are used.
        boolean z2 = z && ((CheckBox) view.findViewById(R.id.chkInclude)).isChecked();
        DatasheetsActivity datasheetsActivity = this.activity;
        datasheetsActivity.getClass();
        DatasheetInfo datasheetInfo = this.departmentData;
        // Names come from the values of the sheet's key map; the title is split instead only when
        // that map has no values.
        Collection collector = ((Map) datasheetInfo.key).values();
        if (collector.isEmpty()) {
            // No chosen values: fall back to the title split on ", "
            String[] strArr = {", "};
            String str2 = datasheetInfo.title;
            String str3 = strArr[0];
            List parts;
            ArrayList arrayList3;
            if (str3.length() == 0) {
                List delimiters = Arrays.asList(strArr);
                Intrinsics.checkNotNullExpressionValue(delimiters, "asList(...)");
                arrayList3 = new ArrayList(StringsKt.split(str2, strArr, false, 0));
                parts = arrayList3;
            } else {
                // Splits the title at each ", " by hand: for Cod, Haddock, Plaice the loop
                // collects Cod and Haddock, and the add after the loop picks up Plaice.
                int iF = StringsKt.indexOf(str2, str3, 0, false);
                if (iF != -1) {
                    arrayList3 = new ArrayList(10);
                    parts = arrayList3;
                    int start = 0;
                    do {
                        arrayList3.add(str2.subSequence(start, iF).toString());
                        start = str3.length() + iF;
                        iF = StringsKt.indexOf(str2, str3, start, false);
                    } while (iF != -1);
                    arrayList3.add(str2.subSequence(start, str2.length()).toString());
                } else {
                    // Without a separator, the whole title is the only name.
                    parts = CollectionsKt.listOf(str2.toString());
                }
            }
            collector = parts;
        }
        ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(collector, 10));
        Iterator iterator = collector.iterator();
        while (iterator.hasNext()) {
            // Each piece is trimmed and empty pieces are dropped afterwards, so A, , B gives A and
            // B.
            trimmed.add(StringsKt.trim((String) iterator.next()).toString());
        }
        ArrayList nonEmpty = new ArrayList();
        for (Object item : trimmed) {
            if (((String) item).length() > 0) {
                nonEmpty.add(item);
            }
        }
        List names = CollectionsKt.toList(nonEmpty);
        Iterable values = map.values();
        ArrayList arrayList4 = new ArrayList();
        // Filter values must be Strings, or the cast fails; empty ones, such as an unselected
        // date, are left out.
        for (Object obj3 : values) {
            if (((String) obj3).length() > 0) {
                arrayList4.add(obj3);
            }
        }
        // Sheet names come first, then the date and sorting values, all joined with single spaces
        // after the localized sheet-type word.
        List arrayListL0 = CollectionsKt.plus(names, arrayList4);
        String str4 = datasheetsActivity.department;
        if (str4 == null) {
            // department must be set before an export; otherwise this throws.
            Intrinsics.throwUninitializedPropertyAccessException("department");
            throw null;
        }
        String strK0 = CollectionsKt.joinToString(arrayListL0, " ", "", "", -1, "...", null);
        // The sales department gets the sales-sheet string, and every other department the
        // producer-sheet string.
        String string = datasheetsActivity.getString(str4.equals("sales") ? R.string.salessheet : R.string.producersheet);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        String string2 = string + " " + strK0;
        // Each run of characters that is not a letter, digit, space, dot, underscore, plus or dash
        // becomes one dash, so Cod/Haddock turns into Cod-Haddock.
        Pattern patternCompile = Pattern.compile("[^\\p{L}\\p{N} ._+-]+");
        Intrinsics.checkNotNullExpressionValue(patternCompile, "compile(...)");
        Intrinsics.checkNotNullParameter(string2, "input");
        String strReplaceAll = patternCompile.matcher(string2).replaceAll("-");
        Intrinsics.checkNotNullExpressionValue(strReplaceAll, "replaceAll(...)");
        // Trim spaces, dots and dashes from both ends
        char[] trimChars = {' ', '.', '-'};
        // Scans forward while the character is one of trimChars; at the first other character it
        // switches to scanning backward from end, and stops at the first non-trim character there.
        // charIndex searches trimChars and ends as -1 when nothing matched. Example: -Sheet Cod.
        // gives start 1 and end 9, leaving Sheet Cod; a string made only of trim characters leaves
        // start past end and an empty name.
        int end = strReplaceAll.length() - 1;
        int start = 0;
        int startFound = 0;
        int charIndex = 0;
        while (start <= end) {
            char charAt = strReplaceAll.charAt(startFound == 0 ? start : end);
            while (true) {
                if (charIndex >= 3) {
                    charIndex = -1;
                    break;
                }
                if (charAt == trimChars[charIndex]) {
                    break;
                }
                charIndex++;
            }
            int matches;
            if (charIndex >= 0) {
                matches = 1;
            } else {
                matches = 0;
            }
            if (startFound == 0) {
                if (matches == 0) {
                    startFound = 1;
                } else {
                    start++;
                }
            } else {
                if (matches == 0) {
                    break;
                }
                end--;
            }
            charIndex = 0;
        }
        // The trimmed name goes through take with a limit of 100 before it is used as the file
        // name.
        String string3 = StringsKt.take(strReplaceAll.subSequence(start, end + 1).toString(), 100);
        // The file goes in a datasheets folder under the cache directory, named from the cleaned
        // text plus the chosen extension.
        File file = new File(datasheetsActivity.getCacheDir(), "datasheets/" + string3 + "." + str);
        ActivityDatasheetsBinding datasheetsBinding = datasheetsActivity.binding;
        if (datasheetsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The progress indicator and the generating message are shown before the job starts.
        // ExportJob receives the activity, sheet, format, filter map, include flag, file and the
        // Boolean argument.
        datasheetsBinding.progressBar.setVisibility(View.VISIBLE);
        String string4 = datasheetsActivity.getString(R.string.generatedatasheet);
        Intrinsics.checkNotNullExpressionValue(string4, "getString(...)");
        datasheetsActivity.showMessage(string4);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(datasheetsActivity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExportJob(datasheetsActivity, datasheetInfo, str, map, z2, file, zBooleanValue, null));
        // Returns NoValue at once; the export itself runs in the launched job.
        return Unit.INSTANCE;
    }
}
