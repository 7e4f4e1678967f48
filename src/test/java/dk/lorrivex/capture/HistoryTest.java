/*
 * Tests HistoryActivity, which lists a department's samples from the server in pages, with a
 * first-page button, a second button that appends more rows, an empty text and a progress
 * indicator. open() writes the customer and department into the session preferences before
 * building the screen. It then waits until the first-page button is enabled, which marks the end
 * of the first load. The tests cover paging order, an empty department and a server that cannot be
 * reached.
 */
package dk.lorrivex.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import app.api.ApiClient;
import app.api.Sample;
import app.capture.AppSettings;
import app.session.ValueWrapper;
import java.util.LinkedHashMap;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ValueWrapper session;

    @Before
    public void setUp() {
        TestSupport.loginAs(app, "admin", "admin123");
        session = new ValueWrapper(app, 8);
    }

    private HistoryActivity open(long customer, String department) {
        session.setCustomerId(customer);
        ((SharedPreferences) session.target).edit().putString("department", department).commit();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        // The first-page button is enabled only after loading, so its state serves as the sign
        // that the initial page has arrived.
        TestSupport.waitUntil(() -> history.findViewById(R.id.firstButton).isEnabled(), 10000);
        return history;
    }

    @Test
    public void firstPageThenMoreThenReload() {
        session.setCustomerId(1);
        ApiClient api = new ApiClient(app);
        api.getConfig();
        // 32 new samples exceed one 30-row page, so the second button has more to load, and the
        // trawler and batch numbers grow with i.
        for (int i = 0; i < 32; i++) {
            LinkedHashMap<String, Object> data = new LinkedHashMap<>();
            data.put("trawler", "T" + i);
            data.put("trip", "1");
            data.put("batch", String.valueOf(i));
            data.put("species", "Cod");
            api.createSample("history-" + System.nanoTime(), "trawlers", 11, data);
        }
        HistoryActivity history = open(1, "trawlers");
        LinearLayout list = history.findViewById(R.id.listLayout);
        // A page holds 30 rows, newest first, so the first row shows T31, the last sample created.
        assertEquals(30, list.getChildCount());
        String first = ((TextView) list.getChildAt(0)).getText().toString();
        assertTrue(first, first.startsWith("Whole fish") && first.contains("Trawler: T31"));

        history.findViewById(R.id.secondButton).performClick();
        TestSupport.waitUntil(() -> list.getChildCount() > 30, 10000);
        // After loading more, entries remain in descending id order across the page boundary.
        for (int i = 1; i < history.entries.size(); i++) {
            assertTrue(((Sample) history.entries.get(i)).id < ((Sample) history.entries.get(i - 1)).id);
        }

        history.findViewById(R.id.firstButton).performClick();
        // The first button reloads from the start, bringing the list back to 30 rows.
        TestSupport.waitUntil(() -> list.getChildCount() == 30 && history.findViewById(R.id.firstButton).isEnabled(), 10000);
        assertEquals(View.GONE, history.findViewById(R.id.emptyText).getVisibility());
        assertEquals(View.GONE, history.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void emptyDepartmentShowsEmptyText() {
        // Customer 2 has no trawler samples, so no rows appear and the empty text shows.
        HistoryActivity history = open(2, "trawlers");
        assertEquals(0, ((LinearLayout) history.findViewById(R.id.listLayout)).getChildCount());
        assertEquals(View.VISIBLE, history.findViewById(R.id.emptyText).getVisibility());
    }

    @Test
    public void unreachableServerShowsMessage() {
        // An unreachable server URL makes the load fail; a toast reports it and the more button
        // stays enabled.
        new AppSettings(app).setOtherServerUrl("http://127.0.0.1:9");
        HistoryActivity history = open(1, "trawlers");
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("No answer from the server"));
        assertTrue(history.findViewById(R.id.secondButton).isEnabled());
    }
}
