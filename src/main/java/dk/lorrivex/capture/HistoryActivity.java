/*
 * Builds and drives a screen that lists history entries page by page. The base context is rebuilt
 * with the language from AppSettings, so resources resolve in that language. onCreate checks that
 * every required view exists, wires the two buttons, creates the session and requests the first
 * page. fetchHistory shows progress and disables both buttons, then reads the department from the
 * session. It uses the last element of entries as a cursor when more entries are wanted and hands
 * the work to a HistoryLoader launched on a coroutine.
 */
package dk.lorrivex.capture;

import app.api.Sample;

import app.capture.AppSettings;
import app.capture.HistoryLoader;
import app.capture.HistoryToggleListener;

import app.session.ValueWrapper;

import dk.lorrivex.capture.databinding.ActivityHistoryBinding;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.button.MaterialButton;

import kotlin.coroutines.EmptyCoroutineContext;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Locale;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class HistoryActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE;
    public static final int STATE = 0;
    public ActivityHistoryBinding binding;
    /**
     * Created in onCreate before the first fetch; fetchHistory reads the department from it and
     * throws if it is still null.
     */
    public ValueWrapper session;
    /**
     * Untyped list whose elements are cast to Sample; only its last element is read here, as the
     * cursor for loading more.
     */
    public final ArrayList entries = new ArrayList();

    static {
        DEFAULT_VALUE = 0;
    }

    public HistoryActivity() {
    }

    @Override
    public final void attachBaseContext(Context base) {
        Intrinsics.checkNotNullParameter(base, "base");
        String language = new AppSettings(base).getLanguage();
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(Locale.forLanguageTag(language));
        Context localizedContext = base.createConfigurationContext(config);
        Intrinsics.checkNotNullExpressionValue(localizedContext, "createConfigurationContext(...)");
        super.attachBaseContext(localizedContext);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and not attached, so the view can be set as the content view
        // below.
        View root = this.getLayoutInflater().inflate(R.layout.activity_history, null, false);
        // The id of the view being looked up is kept so a missing one can be reported by name.
        int missingId = R.id.firstButton;
        MaterialButton reloadButton = (MaterialButton) root.findViewById(R.id.firstButton);
        if (reloadButton != null) {
            missingId = R.id.secondButton;
            MaterialButton loadMoreButton = (MaterialButton) root.findViewById(R.id.secondButton);
            if (loadMoreButton != null) {
                missingId = R.id.listLayout;
                LinearLayout listLayout = (LinearLayout) root.findViewById(R.id.listLayout);
                if (listLayout != null) {
                    missingId = R.id.progress;
                    ProgressBar progress = (ProgressBar) root.findViewById(R.id.progress);
                    if (progress != null) {
                        missingId = R.id.emptyText;
                        TextView emptyText = (TextView) root.findViewById(R.id.emptyText);
                        if (emptyText != null) {
                            // The layout's root must be a ScrollView, or this cast throws
                            // ClassCastException.
                            ScrollView rootView = (ScrollView) root;
                            this.binding = new ActivityHistoryBinding(rootView, reloadButton, loadMoreButton, listLayout, progress, emptyText);
                            this.setContentView(rootView);
                            // The actionBar can be null, in which case the up arrow is simply not
                            // enabled.
                            ActionBar actionBar = this.getSupportActionBar();
                            if (actionBar != null) {
                                actionBar.setDisplayHomeAsUpEnabled(true);
                            }

                            this.setTitle(R.string.history);
                            // Must exist before fetchHistory runs at the end of onCreate, which
                            // dereferences it.
                            this.session = new ValueWrapper(this, 8);
                            ActivityHistoryBinding current = this.binding;
                            if (current == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            current.reloadButton.setOnClickListener(new HistoryToggleListener(this, 0));
                            current = this.binding;
                            if (current == null) {
                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                throw null;
                            }
                            current.loadMoreButton.setOnClickListener(new HistoryToggleListener(this, 1));
                            // The first load passes false, so no cursor is computed and entries is
                            // not consulted.
                            this.fetchHistory(false);
                            return;
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null; missingId then holds that view's id, so a
        // missing listLayout reports the resource name of R.id.listLayout.
        String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final boolean onSupportNavigateUp() {
        this.finish();
        return true;
    }

    public final void fetchHistory(boolean loadMore) {
        ActivityHistoryBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        current.progress.setVisibility(View.VISIBLE);
        current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        current.reloadButton.setEnabled(false);
        current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        current.loadMoreButton.setEnabled(false);
        ValueWrapper currentSession = this.session;
        if (currentSession == null) {
            Intrinsics.throwUninitializedPropertyAccessException("session");
            throw null;
        }
        String department = currentSession.getDepartment();
        // When loading more, continue from the id of the last loaded entry.
        Long before;
        if (loadMore) {
            ArrayList list = this.entries;
            Intrinsics.checkNotNullParameter(list, "<this>");
            // An empty list gives null, so before stays null and a loadMore request on an empty
            // list runs without a cursor but still with loadMore set to true.
            Sample last = (Sample) (list.isEmpty() ? null : list.get(list.size() - 1));
            if (last != null) {
                before = last.id;
            } else {
                before = null;
            }
        } else {
            before = null;
        }
        // Returns at once; the loader receives the activity, department, cursor and flag, and does
        // its work on a coroutine.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new HistoryLoader(this, department, before, loadMore, null));
    }
}
