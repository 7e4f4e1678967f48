/*
 * Handles two login-screen buttons by the action code set at construction: 0 calls attemptLogin on
 * the LoginActivity, and any other value opens SettingsActivity.
 */
package app.capture;

import android.content.Intent;
import android.view.View;

import dk.lorrivex.capture.LoginActivity;
import dk.lorrivex.capture.SettingsActivity;

public final class LoginClickListener implements View.OnClickListener {
    public final int action;
    public final LoginActivity activity;

    public LoginClickListener(LoginActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        if (action == 0) {
            int state = LoginActivity.STATE;
            activity.attemptLogin();
        } else {
            int state = LoginActivity.STATE;
            activity.startActivity(new Intent(activity, SettingsActivity.class));
        }
    }
}
