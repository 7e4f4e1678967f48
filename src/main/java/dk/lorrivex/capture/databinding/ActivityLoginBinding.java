/*
 * The views of activity_login that LoginActivity looks up in onCreate.
 */
package dk.lorrivex.capture.databinding;

import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityLoginBinding {
    public final ScrollView rootView;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    public final TextInputEditText usernameField;
    public final TextInputEditText passwordField;
    public final ProgressBar progress;
    public final TextView errorText;
    public final TextView hintText;

    public ActivityLoginBinding(ScrollView rootView, MaterialButton firstButton, MaterialButton secondButton,
            TextInputEditText usernameField, TextInputEditText passwordField, ProgressBar progress,
            TextView errorText, TextView hintText) {
        this.rootView = rootView;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.usernameField = usernameField;
        this.passwordField = passwordField;
        this.progress = progress;
        this.errorText = errorText;
        this.hintText = hintText;
    }
}
