/*
 * Lists datasheets for one department and opens an export dialog for a chosen sheet. onCreate
 * applies the stored language, builds the binding, and purges cached datasheet files older than a
 * day. It then settles the department from the intent, the session or the default "trawlers", and
 * calls bindHeader, which resets the header and hands the activity to ItemListRenderJob. When the
 * intent carries a datasheet_id, the export dialog opens at once with the narrowing values from
 * the intent. For the sales department, showFilterDialog adds production-date and sorting
 * spinners. populateSpinner fills these, and ExportAction later reads them through the same value
 * lists.
 */
package dk.lorrivex.capture;



import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.LifecycleOwnerKt;

import app.api.ApiException;
import app.api.Config;
import app.api.DatasheetChoice;
import app.api.DatasheetInfo;
import app.api.FormField;

import app.capture.AppSettings;
import app.capture.DepartmentClickListener;
import app.capture.ExportAction;
import app.capture.ExportChoiceListener;
import app.capture.ItemListRenderJob;
import app.capture.SpinnerFillJob;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import dk.lorrivex.capture.databinding.ActivityDatasheetsBinding;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

import kotlin.Pair;
import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import app.helpers.ActivityHelpers;
import app.session.ValueWrapper;

public final class DatasheetsActivity extends AppCompatActivity {
    /**
     * Null until onCreate assigns it; bindHeader and showFilterDialog call department.equals
     * directly, so they rely on onCreate having set it first. Only "sales" is treated differently;
     * any other value is shown as the trawler department.
     */
    public String department;
    public ActivityDatasheetsBinding binding;
    public ValueWrapper session;

    @Override
    public final void attachBaseContext(Context base) {
        String lang = new AppSettings(base).getLanguage();
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(lang));
        super.attachBaseContext(base.createConfigurationContext(config));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = getLayoutInflater().inflate(R.layout.activity_datasheets, null, false);
        // missingId always holds the ID of the lookup in progress, so the exception at the end
        // names the first view that came back null.
        int missingId = R.id.trawlersTabButton;
        MaterialButton trawlersTabButton = view.findViewById(R.id.trawlersTabButton);
        if (trawlersTabButton != null) {
            missingId = R.id.salesTabButton;
            MaterialButton salesTabButton = view.findViewById(R.id.salesTabButton);
            if (salesTabButton != null) {
                missingId = R.id.reloadButton;
                MaterialButton reloadButton = view.findViewById(R.id.reloadButton);
                if (reloadButton != null) {
                    missingId = R.id.departmentGroup;
                    LinearLayout departmentGroup = view.findViewById(R.id.departmentGroup);
                    if (departmentGroup != null) {
                        missingId = R.id.datasheetList;
                        LinearLayout datasheetList = view.findViewById(R.id.datasheetList);
                        if (datasheetList != null) {
                            missingId = R.id.progress;
                            ProgressBar progressBar = view.findViewById(R.id.progress);
                            if (progressBar != null) {
                                missingId = R.id.headerText;
                                TextView headerText = view.findViewById(R.id.headerText);
                                if (headerText != null) {
                                    missingId = R.id.messageText;
                                    TextView messageText = view.findViewById(R.id.messageText);
                                    if (messageText != null) {
                                        ScrollView root = (ScrollView) view;
                                        ActivityDatasheetsBinding binding = new ActivityDatasheetsBinding(root, trawlersTabButton,
                                                salesTabButton, reloadButton, departmentGroup, datasheetList, progressBar,
                                                headerText, messageText);
                                        this.binding = binding;
                                        setContentView(root);
                                        // getSupportActionBar may return null, so setDisplayHomeAsUpEnabled(true) is applied only when it
                                        // returns an object.
                                        ActionBar action = getSupportActionBar();
                                        if (action != null) {
                                            action.setDisplayHomeAsUpEnabled(true);
                                        }
                                        setTitle(R.string.title_datasheets);
                                        session = new ValueWrapper(this, 8);

                                        // Clean out datasheets older than a day
                                        File datasheets = new File(getCacheDir(), "datasheets");
                                        long threshold = System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS;
                                        File[] files = datasheets.listFiles();
                                        if (files != null) {
                                            ArrayList expired = new ArrayList();
                                            for (File f : files) {
                                                if (f.lastModified() < threshold) {
                                                    expired.add(f);
                                                }
                                            }
                                            for (Object old : expired) {
                                                ((File) old).delete();
                                            }
                                        }

                                        // The department is chosen in a fixed order: the intent
                                        // extra, then the department stored in the session, then
                                        // "trawlers".
                                        String chosen = getIntent().getStringExtra("department");
                                        if (chosen == null) {
                                            ValueWrapper session = this.session;
                                            if (session == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("session");
                                                throw null;
                                            }
                                            String storedDepartment = session.getDepartment();

                                            chosen = storedDepartment != null ? storedDepartment : "trawlers";

                                        }
                                        department = chosen;

                                        // Show the department buttons when no department is preselected
                                        if (this.session == null) {
                                            Intrinsics.throwUninitializedPropertyAccessException("session");
                                            throw null;
                                        }
                                        // The department buttons appear only when neither the
                                        // session nor the intent supplied a department, so the
                                        // fallback "trawlers" is the case where the user can pick
                                        // one.
                                        binding.departmentGroup.setVisibility(this.session.getDepartment() != null || getIntent().getStringExtra("department") != null ? View.GONE : View.VISIBLE);

                                        binding.trawlersTabButton.setOnClickListener(new DepartmentClickListener(this, 0));
                                        binding.salesTabButton.setOnClickListener(new DepartmentClickListener(this, 1));
                                        binding.reloadButton.setOnClickListener(new DepartmentClickListener(this, 2));

                                        // Must run after department is set, because the header
                                        // text depends on it.
                                        bindHeader();

                                        // A datasheet_id in the intent opens the export dialog
                                        // directly. Missing narrow_prod_date, narrow_sorting or
                                        // title extras become empty strings, which populateSpinner
                                        // shows as the "any" choice.
                                        String datasheetId = getIntent().getStringExtra("datasheet_id");
                                        if (datasheetId != null) {
                                            String prodDateExtra = getIntent().getStringExtra("narrow_prod_date");
                                            String prodDate = prodDateExtra != null ? prodDateExtra : "";
                                            String sortingExtra = getIntent().getStringExtra("narrow_sorting");
                                            Pair filterState = new Pair(prodDate, sortingExtra != null ? sortingExtra : "");
                                            String titleExtra = getIntent().getStringExtra("datasheet_title");
                                            showFilterDialog(new DatasheetInfo(datasheetId, titleExtra != null ? titleExtra : "", MapsKt.emptyMap(), 0, 0, null), filterState);
                                        }
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: ".concat(view.getResources().getResourceName(missingId)));
    }

    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    public final void showFilterDialog(DatasheetInfo datasheet, Pair filterState) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_export, null);
        boolean isSales = department.equals("sales");

        Spinner prodDateSpinner = view.findViewById(R.id.prodDateSpinner);
        Spinner sortingSpinner = view.findViewById(R.id.sortingSpinner);
        // Both value lists start with a single empty string, the "any" entry at position 0 that
        // populateSpinner keeps in place.
        ArrayList prodDates = CollectionsKt.arrayListOf("");
        ArrayList sortings = CollectionsKt.arrayListOf("");
        if (isSales) {
            view.findViewById(R.id.salesFilterGroup).setVisibility(View.VISIBLE);
            ValueWrapper session = this.session;
            if (session == null) {
                Intrinsics.throwUninitializedPropertyAccessException("session");
                throw null;
            }
            Config config = session.loadConfig();
            // Without a cached config, the field list falls back to the empty list. Both spinners are first
            // filled with that same value before SpinnerFillJob is started.
            Iterable fields = config != null ? config.fields : null;
            List emptyList = CollectionsKt.emptyList();
            if (fields == null) {
                fields = emptyList;
            }

            // Map the form field names to their labels
            int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(fields, 10));
            // Whatever mapCapacity derives from the field count, the map capacity is never below 16.
            if (capacity < 16) {
                capacity = 16;
            }

            LinkedHashMap labels = new LinkedHashMap(capacity);
            Iterator it = fields.iterator();

            while (it.hasNext()) {
                FormField formField = (FormField) it.next();
                // put replaces earlier entries, so if two form fields share a name, the label of
                // the later one wins.
                labels.put(formField.name, formField.label);
            }

            TextView prodDateLabel = view.findViewById(R.id.prodDateLabel);
            // A config label for prod_date or sorting takes precedence; without one the localized
            // built-in label is used.
            String prodDateText = (String) labels.get("prod_date");
            if (prodDateText == null) {
                prodDateText = getString(R.string.fill_field_prod_date);
                Intrinsics.checkNotNullExpressionValue(prodDateText, "getString(...)");
            }

            prodDateLabel.setText(prodDateText);
            TextView sortingLabel = view.findViewById(R.id.sortingLabel);
            String sortingText = (String) labels.get("sorting");
            if (sortingText == null) {
                sortingText = getString(R.string.fill_field_sorting);
                Intrinsics.checkNotNullExpressionValue(sortingText, "getString(...)");
            }

            sortingLabel.setText(sortingText);
            Intrinsics.checkNotNull(prodDateSpinner);
            // The spinners are filled once with no choices, so each shows "any" plus the
            // preselected value from filterState. SpinnerFillJob is then given the same spinners,
            // lists, filterState and datasheet.
            populateSpinner(prodDateSpinner, prodDates, emptyList, (String) filterState.getFirst());
            Intrinsics.checkNotNull(sortingSpinner);
            populateSpinner(sortingSpinner, sortings, emptyList, (String) filterState.getSecond());
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new SpinnerFillJob(this, prodDateSpinner, prodDates, filterState, sortingSpinner, sortings, datasheet, null));
        }

        String departmentName = getString(department.equals("sales") ? R.string.department_sales : R.string.department_trawler);
        Intrinsics.checkNotNullExpressionValue(departmentName, "getString(...)");

        String sheetTitle = datasheet.title;
        // The title is the department name, with ": " and the sheet title appended only when that
        // title is not empty.
        String title = departmentName.concat(sheetTitle.length() > 0 ? ": ".concat(sheetTitle) : "");

        // ExportAction holds the same list objects that populateSpinner rewrites in place. A
        // spinner position therefore always indexes the matching value in those lists.
        ExportAction exportAction = new ExportAction(view, isSales, prodDates, prodDateSpinner, sortings, sortingSpinner, this, datasheet);

        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(this);
        builder.setTitle(title);
        builder.setView(view);

        // Confirm and logo both use ExportChoiceListener over the same ExportAction, told apart by
        // index 0 or 1; the cancel button gets no listener.
        builder.setPositiveButton(R.string.dialog_export_confirm_button, new ExportChoiceListener(exportAction, 0));

        ExportChoiceListener logoListener = new ExportChoiceListener(exportAction, 1);
        builder.setNeutralButton(R.string.dialog_export_logo_button, logoListener);

        builder.setNegativeButton(R.string.duck_cancel_button, null);

        builder.show();
    }

    public final void populateSpinner(Spinner spinner, ArrayList values, List choices, String preselected) {
        // The list is cleared and refilled rather than replaced, because the caller and
        // ExportAction keep references to it. Index 0 is always the empty "any" value.
        values.clear();
        values.add("");
        ArrayList choiceValues = new ArrayList(CollectionsKt.collectionSizeOrDefault(choices, 10));

        DatasheetChoice choice;
        for (Iterator it = choices.iterator(); it.hasNext(); choiceValues.add(choice.value)) {
            choice = (DatasheetChoice) it.next();
        }

        values.addAll(choiceValues);

        // A preselected value that is not among the choices is appended so it can still be
        // selected. For example, choices ["A"] with preselected "B" give ["", "A", "B"].
        if (preselected.length() > 0 && !values.contains(preselected)) {
            values.add(preselected);
        }

        // Spinner labels: the choice with its picture count, or "any" for the empty choice
        ArrayList labels = new ArrayList(CollectionsKt.collectionSizeOrDefault(values, 10));

        for (Object item : values) {
            String label = (String) item;
            if (label.length() != 0) {
                Iterator it = choices.iterator();
                Object match;

                while (true) {
                    if (!it.hasNext()) {
                        match = null;
                        break;
                    }

                    match = it.next();
                    // The first choice with an equal value supplies the count, so "A" with 5
                    // pictures is shown as "A (5)". A value with no matching choice, such as an
                    // appended preselection, is shown without a count.
                    if (((DatasheetChoice) match).value.equals(label)) {
                        break;
                    }
                }

                DatasheetChoice matched = (DatasheetChoice) match;
                if (matched != null) {
                    label = label + " (" + matched.pictures + ")";
                }
            } else {
                label = getString(R.string.dialog_export_any);
            }
            labels.add(label);
        }

        spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, labels));
        Iterator valueIterator = values.iterator();

        // The selection is the first value that equals preselected, so an appended preselection is the one
        // selected. An empty preselected matches the "" at index 0, and no match also falls back to 0.
        int selection = 0;
        int index = 0;
        while (true) {
            if (!valueIterator.hasNext()) {
                index = -1;
                break;
            }

            String value = (String) valueIterator.next();
            if (value == null ? false : value.equals(preselected)) {
                break;
            }

            index++;
        }

        if (index >= 0) {
            selection = index;
        }
        spinner.setSelection(selection);
    }

    public final void bindHeader() {
        // Resets the screen for a fresh load. The header joins the customer name, which may be
        // null, and the department name with " · ". The progress bar is shown, the reload button is
        // disabled and the message is hidden before this activity is passed to ItemListRenderJob.
        ActivityDatasheetsBinding binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        ValueWrapper session = this.session;
        if (session == null) {
            Intrinsics.throwUninitializedPropertyAccessException("session");
            throw null;
        }
        Config config = session.loadConfig();
        String customerName = config != null ? config.customerName : null;

        String departmentName = getString(department.equals("sales") ? R.string.department_sales : R.string.department_trawler);
        Intrinsics.checkNotNullExpressionValue(departmentName, "getString(...)");

        String header = CollectionsKt.joinToString(ArraysKt.filterNotNull(new String[]{customerName, departmentName}), " \u00b7 ", "", "", -1, "...", null);
        binding.headerText.setText(header);
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.progressBar.setVisibility(View.VISIBLE);
        binding = this.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        binding.reloadButton.setEnabled(false);
        binding = this.binding;
        if (binding != null) {
            binding.messageText.setVisibility(View.GONE);
            BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new ItemListRenderJob(this, null));
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
    }

    /** A failed request: a 401 goes back to login, any other error is shown as the message. */
    public final void showError(Throwable error) {
        if (error instanceof ApiException && ((ApiException) error).isUnauthorized()) {
            ActivityHelpers.redirectToLogin(this);
        } else {
            showMessage(error.getMessage());
        }
    }

    /**
     * Sets the text and shows the message view; the next bindHeader call hides it again.
     */
    public final void showMessage(String message) {
        ActivityDatasheetsBinding binding = this.binding;
        if (binding != null) {
            binding.messageText.setText(message);
            binding = this.binding;
            if (binding != null) {
                binding.messageText.setVisibility(View.VISIBLE);
                return;
            }
        }
        Intrinsics.throwUninitializedPropertyAccessException("binding");
        throw null;
    }
}
