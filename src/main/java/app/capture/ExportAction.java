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
    public final View dialogView;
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
    public final DatasheetInfo datasheet;

    public ExportAction(View dialogView, boolean useSpinners, ArrayList productDates, Spinner dateSpinner, ArrayList sortingValues, Spinner sortingSpinner, DatasheetsActivity activity, DatasheetInfo datasheet) {
        this.dialogView = dialogView;
        this.useSpinners = useSpinners;
        this.productDates = productDates;
        this.dateSpinner = dateSpinner;
        this.sortingValues = sortingValues;
        this.sortingSpinner = sortingSpinner;
        this.activity = activity;
        this.datasheet = datasheet;
    }

    @Override
    public final Object invoke(Object logoArg) {
        boolean logo = ((Boolean) logoArg).booleanValue();
        View dialogView = this.dialogView;
        // The Excel radio button yields xlsx; any other state falls back to pdf.
        String format = ((RadioButton) dialogView.findViewById(R.id.radExcel)).isChecked() ? "xlsx" : "pdf";
        boolean useSpinners = this.useSpinners;
        Map filters;
        if (useSpinners) {
            int datePosition = this.dateSpinner.getSelectedItemPosition();
            Object sorting = "";
            Object productDate;
            // A negative position (nothing selected) or one beyond the list gives an empty date,
            // which is later left out of the file name.
            if (datePosition >= 0) {
                List dates = this.productDates;
                if (datePosition < dates.size()) {
                    productDate = dates.get(datePosition);
                } else {
                    productDate = "";
                }
            } else {
                productDate = "";
            }
            Pair dateFilter = new Pair("prod_date", productDate);
            int sortingPosition = this.sortingSpinner.getSelectedItemPosition();
            if (sortingPosition >= 0) {
                List sortings = this.sortingValues;
                if (sortingPosition < sortings.size()) {
                    sorting = sortings.get(sortingPosition);
                }
            }
            Pair[] filterPairs = {dateFilter, new Pair("sorting", sorting)};
            // LinkedHashMap keeps prod_date before sorting, which is the order the values later
            // appear in the file name.
            filters = new LinkedHashMap(MapsKt.mapCapacity(2));
            for (int index = 0; index < 2; index++) {
                Pair filterPair = filterPairs[index];
                filters.put(filterPair.getFirst(), filterPair.getSecond());
            }
        } else {
            filters = MapsKt.emptyMap();
        }
        // The include flag only counts when spinners are used.
        boolean includePictures = useSpinners && ((CheckBox) dialogView.findViewById(R.id.chkInclude)).isChecked();
        DatasheetsActivity activity = this.activity;
        activity.getClass();
        DatasheetInfo datasheet = this.datasheet;
        // Names come from the values of the sheet's key map; the title is split instead only when
        // that map has no values.
        Collection rawNames = ((Map) datasheet.key).values();
        if (rawNames.isEmpty()) {
            // No chosen values: fall back to the title split on ", "
            String[] separators = {", "};
            String title = datasheet.title;
            String separator = separators[0];
            List parts;
            ArrayList pieces;
            if (separator.length() == 0) {
                List delimiters = Arrays.asList(separators);
                Intrinsics.checkNotNullExpressionValue(delimiters, "asList(...)");
                pieces = new ArrayList(StringsKt.split(title, separators, false, 0));
                parts = pieces;
            } else {
                // Splits the title at each ", " by hand: for Cod, Haddock, Plaice the loop
                // collects Cod and Haddock, and the add after the loop picks up Plaice.
                int separatorAt = StringsKt.indexOf(title, separator, 0, false);
                if (separatorAt != -1) {
                    pieces = new ArrayList(10);
                    parts = pieces;
                    int start = 0;
                    do {
                        pieces.add(title.subSequence(start, separatorAt).toString());
                        start = separator.length() + separatorAt;
                        separatorAt = StringsKt.indexOf(title, separator, start, false);
                    } while (separatorAt != -1);
                    pieces.add(title.subSequence(start, title.length()).toString());
                } else {
                    // Without a separator, the whole title is the only name.
                    parts = CollectionsKt.listOf(title.toString());
                }
            }
            rawNames = parts;
        }
        ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(rawNames, 10));
        Iterator iterator = rawNames.iterator();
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
        Iterable values = filters.values();
        ArrayList filterValues = new ArrayList();
        // Filter values must be Strings, or the cast fails; empty ones, such as an unselected
        // date, are left out.
        for (Object value : values) {
            if (((String) value).length() > 0) {
                filterValues.add(value);
            }
        }
        // Sheet names come first, then the date and sorting values, all joined with single spaces
        // after the localized sheet-type word.
        List nameParts = CollectionsKt.plus(names, filterValues);
        String department = activity.department;
        if (department == null) {
            // department must be set before an export; otherwise this throws.
            Intrinsics.throwUninitializedPropertyAccessException("department");
            throw null;
        }
        String joined = CollectionsKt.joinToString(nameParts, " ", "", "", -1, "...", null);
        // The sales department gets the sales-sheet string, and every other department the
        // producer-sheet string.
        String sheetType = activity.getString(department.equals("sales") ? R.string.salessheet : R.string.producersheet);
        Intrinsics.checkNotNullExpressionValue(sheetType, "getString(...)");
        String rawName = sheetType + " " + joined;
        // Each run of characters that is not a letter, digit, space, dot, underscore, plus or dash
        // becomes one dash, so Cod/Haddock turns into Cod-Haddock.
        Pattern unsafeChars = Pattern.compile("[^\\p{L}\\p{N} ._+-]+");
        Intrinsics.checkNotNullExpressionValue(unsafeChars, "compile(...)");
        Intrinsics.checkNotNullParameter(rawName, "input");
        String cleaned = unsafeChars.matcher(rawName).replaceAll("-");
        Intrinsics.checkNotNullExpressionValue(cleaned, "replaceAll(...)");
        // Trim spaces, dots and dashes from both ends
        char[] trimChars = {' ', '.', '-'};
        // Scans forward while the character is one of trimChars; at the first other character it
        // switches to scanning backward from end, and stops at the first non-trim character there.
        // charIndex searches trimChars and ends as -1 when nothing matched. Example: -Sheet Cod.
        // gives start 1 and end 9, leaving Sheet Cod; a string made only of trim characters leaves
        // start past end and an empty name.
        int end = cleaned.length() - 1;
        int start = 0;
        int startFound = 0;
        int charIndex = 0;
        while (start <= end) {
            char ch = cleaned.charAt(startFound == 0 ? start : end);
            while (true) {
                if (charIndex >= 3) {
                    charIndex = -1;
                    break;
                }
                if (ch == trimChars[charIndex]) {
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
        String baseName = StringsKt.take(cleaned.subSequence(start, end + 1).toString(), 100);
        // The file goes in a datasheets folder under the cache directory, named from the cleaned
        // text plus the chosen extension.
        File file = new File(activity.getCacheDir(), "datasheets/" + baseName + "." + format);
        ActivityDatasheetsBinding datasheetsBinding = activity.binding;
        if (datasheetsBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The progress indicator and the generating message are shown before the job starts.
        // ExportJob receives the activity, sheet, format, filter map, include flag, file and the
        // Boolean argument.
        datasheetsBinding.progressBar.setVisibility(View.VISIBLE);
        String message = activity.getString(R.string.generatedatasheet);
        Intrinsics.checkNotNullExpressionValue(message, "getString(...)");
        activity.showMessage(message);
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(activity), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ExportJob(activity, datasheet, format, filters, includePictures, file, logo, null));
        // Returns Unit at once; the export itself runs in the launched job.
        return Unit.INSTANCE;
    }
}
