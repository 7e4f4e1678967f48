/*
 * The views of activity_login that LoginActivity looks up in onCreate.
 */
package dk.lorrivex.capture.databinding;

import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Every field is public and final and is set once by the constructor, so callers read the views
 * directly and a new view hierarchy needs a new binding object.
 */
public final class ActivityLoginBinding {
    public final ScrollView rootView;
    public final MaterialButton loginButton;
    public final MaterialButton settingsButton;
    public final TextInputEditText usernameInput;
    public final TextInputEditText passwordInput;
    public final ProgressBar progress;
    public final TextView errorText;
    public final TextView hintText;

    /**
     * Stores each argument as given, with no null check. A null view is kept and fails only later,
     * where that field is dereferenced.
     */
    public ActivityLoginBinding(ScrollView rootView, MaterialButton loginButton, MaterialButton settingsButton,
            TextInputEditText usernameInput, TextInputEditText passwordInput, ProgressBar progress,
            TextView errorText, TextView hintText) {
        this.rootView = rootView;
        this.loginButton = loginButton;
        this.settingsButton = settingsButton;
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.progress = progress;
        this.errorText = errorText;
        this.hintText = hintText;
    }
}
