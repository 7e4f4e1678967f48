/*
 * Runs a login screen whose text resources follow the language stored in AppSettings. onCreate
 * inflates the layout and checks nine views in a fixed order, stopping at the first one that is
 * missing. The two text-input layouts are only checked, not kept. It then wires the login button,
 * the password field's editor action and a secondary button. Each resume refreshes a hint with the
 * server address built from the settings. attemptLogin trims and validates the credentials, then
 * either shows an error or switches to the loading state and launches a LoginTask. setLoading and
 * showError together decide what the progress bar, the login button and the error text show.
 */
package dk.lorrivex.capture;

import app.capture.AppSettings;
import app.capture.LoginClickListener;
import app.capture.LoginEditorActionListener;
import app.capture.LoginTask;

import dk.lorrivex.capture.databinding.ActivityLoginBinding;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleOwnerKt;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import app.helpers.ActivityHelpers;

import kotlin.coroutines.EmptyCoroutineContext;

import androidx.appcompat.app.AppCompatActivity;

import kotlin.jvm.internal.Intrinsics;

import java.util.Locale;

import kotlin.text.StringsKt;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

public final class LoginActivity extends AppCompatActivity {
    public static final int DEFAULT_VALUE;
    public static final int STATE = 0;
    public ActivityLoginBinding binding;
    /**
     * Created in onCreate; onResume runs after onCreate, so it is set by the time it is read
     * there.
     */
    public AppSettings settings;

    static {
        DEFAULT_VALUE = 0;
    }

    public LoginActivity() {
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
        View root = this.getLayoutInflater().inflate(R.layout.activity_login, null, false);
        // The id of the view being looked up is kept so a missing one can be reported by name.
        int missingId = R.id.loginButton;
        MaterialButton loginButton = (MaterialButton) root.findViewById(R.id.loginButton);
        if (loginButton != null) {
            missingId = R.id.secondaryButton;
            MaterialButton settingsButton = (MaterialButton) root.findViewById(R.id.secondaryButton);
            if (settingsButton != null) {
                missingId = R.id.usernameInput;
                TextInputEditText usernameInput = (TextInputEditText) root.findViewById(R.id.usernameInput);
                if (usernameInput != null) {
                    missingId = R.id.passwordInput;
                    TextInputEditText passwordInput = (TextInputEditText) root.findViewById(R.id.passwordInput);
                    if (passwordInput != null) {
                        missingId = R.id.usernameLayout;
                        // Both layouts must be present, but neither is passed to ActivityLoginBinding.
                        if ((TextInputLayout) root.findViewById(R.id.usernameLayout) != null) {
                            missingId = R.id.passwordLayout;
                            if ((TextInputLayout) root.findViewById(R.id.passwordLayout) != null) {
                                missingId = R.id.progress;
                                ProgressBar progress = (ProgressBar) root.findViewById(R.id.progress);
                                if (progress != null) {
                                    missingId = R.id.errorText;
                                    TextView errorText = (TextView) root.findViewById(R.id.errorText);
                                    if (errorText != null) {
                                        missingId = R.id.hintText;
                                        TextView hintText = (TextView) root.findViewById(R.id.hintText);
                                        if (hintText != null) {
                                            // The layout's root must be a ScrollView, or this cast
                                            // throws ClassCastException.
                                            ScrollView rootView = (ScrollView) root;
                                            this.binding = new ActivityLoginBinding(rootView, loginButton, settingsButton, usernameInput, passwordInput, progress, errorText, hintText);
                                            this.setContentView(rootView);
                                            this.settings = new AppSettings(this);
                                            ActivityLoginBinding current = this.binding;
                                            if (current == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            // The login and secondary buttons share
                                            // LoginClickListener and differ only in the integer
                                            // passed, 0 here and 1 below.
                                            current.loginButton.setOnClickListener(new LoginClickListener(this, 0));
                                            current = this.binding;
                                            if (current == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            // Lets the keyboard action on the password field be
                                            // handled without pressing the button.
                                            current.passwordInput.setOnEditorActionListener(new LoginEditorActionListener(this));
                                            current = this.binding;
                                            if (current == null) {
                                                Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                throw null;
                                            }
                                            current.settingsButton.setOnClickListener(new LoginClickListener(this, 1));
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        String message = "Missing required view with ID: ".concat(root.getResources().getResourceName(missingId));
        throw new NullPointerException(message);
    }

    @Override
    public final void onResume() {
        super.onResume();
        ActivityLoginBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        AppSettings currentSettings = this.settings;
        if (currentSettings == null) {
            Intrinsics.throwUninitializedPropertyAccessException("settings");
            throw null;
        }
        // The server address is formatted into the connected_to string resource.
        String hint = this.getString(R.string.connected_to, ActivityHelpers.getServerLabel(this, currentSettings));
        current.hintText.setText(hint);
    }

    /**
     * With true, the login button is disabled, the progress bar is VISIBLE (0) and the error text
     * is GONE (8). With false, the button is enabled again and the progress bar is hidden, while
     * the error text keeps its state, so an error shown meanwhile stays visible. The secondary
     * button is never touched here.
     */
    public final void setLoading(boolean loading) {
        ActivityLoginBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        current.loginButton.setEnabled(!loading);
        current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        current.progress.setVisibility(loading ? View.VISIBLE : View.GONE);
        // Only the start of loading clears a previous error.
        if (loading) {
            ActivityLoginBinding latest = this.binding;
            if (latest == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            latest.errorText.setVisibility(View.GONE);
        }
    }

    public final void attemptLogin() {
        ActivityLoginBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // Only the username is trimmed: "  bob " becomes "bob", and a username made only of spaces
        // becomes empty and is rejected below.
        String username = StringsKt.trim(String.valueOf(current.usernameInput.getText())).toString();
        current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The password is kept exactly as typed, so a password made only of spaces passes the
        // emptiness check.
        String password = String.valueOf(current.passwordInput.getText());
        // Either field being empty stops here with a message; no loading state is set and no task
        // is launched.
        if (username.length() == 0 || password.length() == 0) {
            String error = this.getString(R.string.enter_credentials);
            Intrinsics.checkNotNullExpressionValue(error, "getString(...)");
            this.showError(error);
            return;
        }
        // The loading state is entered before the launch, so the button is already disabled when
        // the task starts.
        this.setLoading(true);
        // Returns at once; the trimmed username and the raw password are handed to LoginTask on a
        // coroutine.
        BuildersKt.launch(LifecycleOwnerKt.getLifecycleScope(this), EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, new LoginTask(this, username, password, null));
    }

    /**
     * The text is set before the view is made visible (0), so stale text is never shown. The
     * message stays until setLoading(true) hides it.
     */
    public final void showError(String message) {
        ActivityLoginBinding current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        current.errorText.setText(message);
        current = this.binding;
        if (current == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        current.errorText.setVisibility(View.VISIBLE);
    }
}
