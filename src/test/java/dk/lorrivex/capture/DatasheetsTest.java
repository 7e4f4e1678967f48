/*
 * Checks DatasheetsActivity against the server: the sheet list per department tab, and the export
 * dialog. The dialog's buttons download a file into the cache's datasheets folder and start a
 * viewer intent for it through a content URI. Opened with a datasheet id and narrowing extras, the
 * activity shows the dialog straight away. The helpers then press a dialog button and wait for the
 * viewer intent. hasImage loads the downloaded PDF with PDFBox to tell a logo export from a plain
 * one.
 */
package dk.lorrivex.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import androidx.appcompat.app.AlertDialog;
import app.session.ValueWrapper;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Datasheets: listing per department, export to a viewer (with the logo or without), and the export file naming. */
@RunWith(RobolectricTestRunner.class)
public class DatasheetsTest {
    private Context context;

    @Before
    public void login() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestSupport.loginAs(context, "admin", "admin123");
        // Customer 1 owns the trawler and sales sheets the tests expect; the loop that follows
        // drains every activity started so far, so started() sees only what a test itself
        // launches.
        new ValueWrapper(context, 8).setCustomerId(1);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
    }

    private static String row(LinearLayout list, int index) {
        return ((TextView) list.getChildAt(index)).getText().toString();
    }

    /**
     * Presses a button of the dialog currently shown and returns the viewer intent that follows.
     */
    private static Intent exported(DatasheetsActivity activity, int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        return started(activity);
    }

    private static Intent started(DatasheetsActivity activity) {
        // The download runs in the background; peek waits without consuming the intent, and get
        // then takes it.
        TestSupport.waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void listsTheSheetsOfEachDepartment() {
        DatasheetsActivity activity = Robolectric.buildActivity(DatasheetsActivity.class).setup().get();
        LinearLayout list = activity.binding.datasheetList;
        // Three trawler sheets are listed, and each row's text holds the title with the sample
        // count on the next line.
        TestSupport.waitUntil(() -> list.getChildCount() == 3, 10000);
        assertTrue(row(list, 0).startsWith("Nordlys, 7, 1\n1 samples"));
        // Switching to the sales tab reloads the list, so the wait checks both the count and the
        // first row.
        activity.binding.salesTabButton.performClick();
        TestSupport.waitUntil(() -> list.getChildCount() == 1 && row(list, 0).startsWith("Ida Marie, 41\n3 samples"), 10000);
    }

    @Test
    public void exportDownloadsTheSheetAndOpensItInAViewer() throws Exception {
        DatasheetsActivity activity = Robolectric.buildActivity(DatasheetsActivity.class).setup().get();
        LinearLayout list = activity.binding.datasheetList;
        TestSupport.waitUntil(() -> list.getChildCount() == 3, 10000);
        // Clicking a row opens the export dialog; its positive button exports without the logo, as
        // hasImage confirms.
        list.getChildAt(0).performClick();
        Intent view = exported(activity, DialogInterface.BUTTON_POSITIVE);
        File file = new File(activity.getCacheDir(), "datasheets/Producer sheet Nordlys 7 1.pdf");
        assertFalse(hasImage(file));
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The cache file is shared through a content URI with spaces percent-encoded, and the read
        // grant lets the viewer app open it.
        assertEquals("content://dk.lorrivex.capture.files/datasheets/Producer%20sheet%20Nordlys%207%201.pdf", view.getData().toString());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private DatasheetsActivity openSheet(String department, String id, String prodDate, String sorting) {
        Intent intent = new Intent(context, DatasheetsActivity.class).putExtra("department", department).putExtra("datasheet_id", id)
            .putExtra("datasheet_title", " Ida/Marie?, 41. ").putExtra("narrow_prod_date", prodDate).putExtra("narrow_sorting", sorting);
        return Robolectric.buildActivity(DatasheetsActivity.class, intent).setup().get();
    }

    private DatasheetsActivity openSalesSheet(String prodDate, String sorting) {
        // The datasheet id is the sheet's key values as a JSON array, Base64url-encoded without
        // padding.
        String id = Base64.getUrlEncoder().withoutPadding().encodeToString("[\"Ida Marie\",\"41\"]".getBytes(StandardCharsets.UTF_8));
        return openSheet("sales", id, prodDate, sorting);
    }

    @Test
    public void salesExportNamesTheFileFromTitleAndFilters() {
        // Narrowing by production date and sorting preselects that date in the dialog's spinner
        // and adds both to the file name.
        DatasheetsActivity activity = openSalesSheet("2026-12-02", "1-2 kg");
        Spinner dates = ShadowDialog.getLatestDialog().findViewById(R.id.prodDateSpinner);
        // The spinner fills from the server, so the test waits for its 3 entries; the given date
        // sits at position 1.
        TestSupport.waitUntil(() -> dates.getAdapter().getCount() == 3, 10000);
        assertEquals(1, dates.getSelectedItemPosition());
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(R.id.radExcel)).setChecked(true);
        // With Excel checked, the positive button downloads an .xlsx file instead of a PDF.
        Intent view = exported(activity, DialogInterface.BUTTON_POSITIVE);
        // The name joins sheet kind, cleaned title, date and sorting with spaces.
        assertTrue(new File(activity.getCacheDir(), "datasheets/Sales sheet Ida-Marie- 41. 2026-12-02 1-2 kg.xlsx").length() > 0);
        assertEquals("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet", view.getType());
    }

    /** Whether the PDF's first page draws an image (the customer's logo). */
    private static boolean hasImage(File pdf) throws Exception {
        try (PDDocument doc = Loader.loadPDF(pdf)) {
            PDResources resources = doc.getPage(0).getResources();
            // Images are found through the page's resource dictionary rather than by rendering the
            // page.
            for (COSName name : resources.getXObjectNames()) {
                if (resources.isImageXObject(name)) return true;
            }
            return false;
        }
    }

    @Test
    public void nameIsTrimmedAndTheNeutralButtonExportsWithTheLogo() throws Exception {
        DatasheetsActivity activity = openSalesSheet(null, null);
        // The neutral button exports the PDF with the logo; with no filters, the file name is only
        // kind and title.
        Intent view = exported(activity, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content://dk.lorrivex.capture.files/datasheets/Sales%20sheet%20Ida-Marie-%2041.pdf", view.getData().toString());
        assertTrue(hasImage(new File(activity.getCacheDir(), "datasheets/Sales sheet Ida-Marie- 41.pdf")));
    }

    @Test
    public void exportErrorsAreShown() {
        DatasheetsActivity activity = openSheet("trawlers", "unknown", null, null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // An unknown id makes the export fail; the server's message is shown and the progress bar
        // is hidden again.
        TestSupport.waitUntil(() -> activity.binding.messageText.getText().toString().equals("No such datasheet"), 10000);
        assertEquals(View.GONE, activity.binding.progressBar.getVisibility());
    }

    @Test
    public void anExpiredSessionGoesBackToLogin() {
        ((SharedPreferences) new ValueWrapper(context, 8).target).edit().putString("token", "expired").apply();
        // The stored token is replaced by one the server rejects; opening the screen must clear it
        // and start login.
        DatasheetsActivity activity = Robolectric.buildActivity(DatasheetsActivity.class).setup().get();
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
        assertFalse(new ValueWrapper(context, 8).hasToken());
    }
}
