/*
 * Lets the keyboard's done action submit the login form. That action calls attemptLogin and
 * reports the event as handled; every other action returns false so default handling still runs.
 */
package app.capture;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import dk.lorrivex.capture.LoginActivity;

public final class LoginEditorActionListener implements TextView.OnEditorActionListener {
    public final LoginActivity activity;

    public LoginEditorActionListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        int state = LoginActivity.STATE;
        boolean handled;
        // 6 is the IME "done" action
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            activity.attemptLogin();
            handled = true;
        } else {
            // Returning false leaves other actions, such as moving to the next field, to the
            // system.
            handled = false;
        }
        return handled;
    }
}
