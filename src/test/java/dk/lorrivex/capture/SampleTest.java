/*
 * Fills SampleActivity's form for Nordhavn Fisk and checks what a submit sends to the stub server,
 * what it passes on to CaptureActivity, and how stored last values seed the next form. open() logs
 * in as admin, fetches the config through ApiClient, then writes department and last_values before
 * building the activity, because the form reads them at setup. value() and type() reach each input
 * through getFieldViews, keyed by field name. Server-side effects are checked through
 * TestSupport.server().sampleCount() taken before and after a submit.
 */
package dk.lorrivex.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import app.api.ApiClient;
import app.capture.InputFields;
import app.session.ValueWrapper;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SampleTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built from the same application, so it reads and writes the preferences the form uses.
     */
    private final ValueWrapper session = new ValueWrapper(app, 8);

    /** Admin of Nordhavn Fisk in the department, with the config stored as Main stores it. */
    private SampleActivity open(String department, String lastValues) throws Exception {
        TestSupport.loginAs(app, "admin", "admin123");
        session.setCustomerId(1);
        new ApiClient(app).getConfig();
        session.getPrefs().edit().putString("department", department).putString("last_values", lastValues).apply();
        // Drops intents started during login, so later getNextStartedActivity calls see only what
        // the form starts.
        shadowOf(app).clearNextStartedActivities();
        return Robolectric.buildActivity(SampleActivity.class).setup().get();
    }

    private static String value(SampleActivity form, String field) {
        return form.getFieldViews().get(field).input.getText().toString();
    }

    private static void type(SampleActivity form, String field, String text) {
        ((EditText) form.getFieldViews().get(field).input).setText(text);
    }

    @Test
    public void createsSampleAndOpensCapture() throws Exception {
        SampleActivity form = open("trawlers", "{}");
        // With empty last values for trawlers, the default template is Whole fish, whose id 11 is
        // checked below.
        assertEquals("Whole fish", form.binding.templatePicker.getText().toString());
        // The batch is prefilled. It is read before submitting so the title and the next form's
        // count can be checked against it.
        String batch = value(form, "batch");
        type(form, "trawler", "Ida Marie");
        type(form, "trip", "42");
        type(form, "species", "Cod");
        // The count before submitting proves that exactly one sample is created.
        int before = TestSupport.server().sampleCount();
        form.binding.generateButton.performClick();
        TestSupport.waitUntil(form::isFinishing, 10000);
        assertEquals(before + 1, TestSupport.server().sampleCount());
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getLongExtra("sample_id", 0) > 0);
        assertEquals(11L, next.getLongExtra("template_id", 0));
        // The title joins trawler, trip and batch with " · ". A batch of 7 gives "Ida Marie · 42 ·
        // 7".
        assertEquals("Ida Marie · 42 · " + batch, next.getStringExtra("title"));
        assertEquals("Cod", new JSONObject(next.getStringExtra("sample_data")).getString("species"));
        // last_values holds one object per department, and _template stores the template id as a
        // string.
        JSONObject stored = new JSONObject(session.getPrefs().getString("last_values", "")).getJSONObject("trawlers");
        assertEquals("11", stored.getString("_template"));

        // A second form reads the stored values. Trawler and trip carry over, batch counts up by
        // one, and species starts blank.
        SampleActivity second = Robolectric.buildActivity(SampleActivity.class).setup().get();
        assertEquals("Ida Marie", value(second, "trawler"));
        assertEquals("42", value(second, "trip"));
        assertEquals(String.valueOf(Long.parseLong(batch) + 1), value(second, "batch"));
        assertEquals("", value(second, "species"));
    }

    @Test
    public void emptyRequiredFieldStopsTheSubmit() throws Exception {
        SampleActivity form = open("trawlers", "{}");
        // A single space counts as empty for a required field.
        type(form, "trawler", " ");
        type(form, "trip", "42");
        type(form, "species", "Cod");
        int before = TestSupport.server().sampleCount();
        form.binding.generateButton.performClick();
        InputFields trawler = form.getFieldViews().get("trawler");
        // Only the blank field gets the error. The button stays enabled and the server count is
        // unchanged, so nothing was sent.
        assertEquals(app.getString(R.string.field_required), trawler.layout.getError());
        assertNull(form.getFieldViews().get("trip").layout.getError());
        assertTrue(form.binding.generateButton.isEnabled());
        assertEquals(before, TestSupport.server().sampleCount());
    }

    @Test
    public void expiredSessionGoesToLogin() throws Exception {
        SampleActivity form = open("trawlers", "{}");
        type(form, "trawler", "Ida Marie");
        type(form, "trip", "42");
        type(form, "species", "Cod");
        // The stored token is swapped for one the server refuses. The submit then finishes the
        // form and opens LoginActivity.
        session.getPrefs().edit().putString("token", "expired").apply();
        form.binding.generateButton.performClick();
        TestSupport.waitUntil(form::isFinishing, 10000);
        assertEquals(LoginActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void seedsCarryOverCountUpAndTemplate() throws Exception {
        // The seeded batch " 7 " is trimmed and counted up to 8. Template id 13 selects Quality
        // check, and species is not carried over.
        SampleActivity form = open("trawlers",
            "{\"trawlers\":{\"trawler\":\"Ida Marie\",\"trip\":\"41\",\"batch\":\" 7 \",\"species\":\"Cod\",\"_template\":\"13\"}}");
        assertEquals("Ida Marie", value(form, "trawler"));
        assertEquals("41", value(form, "trip"));
        assertEquals("8", value(form, "batch"));
        assertEquals("", value(form, "species"));
        assertEquals("Quality check", form.getSelectedTemplate().label);
        assertTrue(form.binding.templatePickerLayout.isEnabled());
        // The trawlers form has no prod_date field, and required fields get " *" appended to their
        // hint.
        assertNull(form.getFieldViews().get("prod_date"));
        assertEquals("Trawler *", form.getFieldViews().get("trawler").layout.getHint().toString());
    }

    @Test
    public void salesDateAndTemplateSortingChoices() throws Exception {
        SampleActivity form = open("sales", "{}");
        assertNull(form.getFieldViews().get("batch"));
        // A sales form has no batch field, and prod_date defaults to today in yyyy-MM-dd using
        // Locale.US.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date()), value(form, "prod_date"));
        form.getFieldViews().get("prod_date").input.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 2026, 0, 5 becomes 2026-01-05.
        shadowOf(picker).getOnDateSetListenerCallback().onDateSet(picker.getDatePicker(), 2026, 0, 5);
        assertEquals("2026-01-05", value(form, "prod_date"));
        assertEquals("Fillet", form.getSelectedTemplate().label);
        assertEquals("1-2 kg", sortingChoice(form));
        // Picking position 1 switches the template to Quality check. This refills the sorting
        // choices, so the first one changes from "1-2 kg" to Export.
        form.binding.templatePicker.getOnItemClickListener().onItemClick(null, null, 1, 1);
        assertEquals("Quality check", form.getSelectedTemplate().label);
        assertEquals("Export", sortingChoice(form));
    }

    private static Object sortingChoice(SampleActivity form) {
        // The sorting field is an AutoCompleteTextView, and its first dropdown item depends on the
        // selected template.
        return ((AutoCompleteTextView) form.getFieldViews().get("sorting").input).getAdapter().getItem(0);
    }
}
